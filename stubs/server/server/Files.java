package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The files the servers hand out by GET, kept in memory under their path: what UPLOADFILE received, the images
 * the data file names (drawn here) and the resource centre's documents and videos (bytes generated here, of the
 * size the data file gives). Counts full downloads, which the resources show as their download count.
 */
final class Files {
    /** The file host the upload answers name; the app strips exactly this prefix before sending a path back. */
    static final String MEDIA = "http://media.example//";
    private static final Pattern IMAGE = Pattern.compile("img/[\\w./-]+\\.(png|jpg)");

    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private int uploads;

    Files(Content content) {
        addImages(content.data);
        for (JsonElement e : content.data.getAsJsonArray("resources")) {
            JsonObject item = e.getAsJsonObject();
            for (JsonElement f : item.getAsJsonArray("files")) {
                String name = Content.str(f.getAsJsonObject(), "name");
                String path = sourcePath(Content.str(item, "itemId"), name);
                blobs.put(path, new Blob(generate(path, f.getAsJsonObject().get("size").getAsInt()), type(name)));
            }
        }
    }

    /** Where a resource item's file is served, relative to the host. */
    static String sourcePath(String itemId, String name) {
        return "files/" + itemId + "/" + name;
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    synchronized String upload(ReplacementServer.Part part) {
        String ext = extension(part.filename);
        if (ext.equals("bin") && part.contentType.startsWith("image/")) {
            ext = part.contentType.substring(6).replace("jpeg", "jpg");
        }
        String path = "upload/" + (++uploads) + "." + ext;
        blobs.put(path, new Blob(part.bytes, part.contentType.isEmpty() ? type(path) : part.contentType));
        return MEDIA + path;
    }

    /** The path of a stored upload that a URL or path names ("…upload/3.png"), or null. */
    synchronized String uploadPath(String url) {
        int i = url.indexOf("upload/");
        String path = i < 0 ? null : url.substring(i);
        return path != null && blobs.containsKey(path) ? path : null;
    }

    synchronized Blob get(String path) {
        return blobs.get(path);
    }

    synchronized void served(String path) {
        downloads.merge(path, 1, Integer::sum);
    }

    synchronized int downloads(String path) {
        return downloads.getOrDefault(path, 0);
    }

    synchronized int uploadsCount() {
        return uploads;
    }

    private void addImages(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> addImages(x.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::addImages);
        } else if (e.isJsonPrimitive() && IMAGE.matcher(e.getAsString()).matches()) {
            blobs.put(e.getAsString(), new Blob(image(e.getAsString()), type(e.getAsString())));
        }
    }

    /** A small one-colour picture, its colour taken from the path. */
    private static byte[] image(String path) {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The same bytes for the same path every time: a line naming the file, then seeded filler. */
    private static byte[] generate(String path, int size) {
        byte[] bytes = new byte[size];
        new Random(path.hashCode()).nextBytes(bytes);
        byte[] head = (path + " (replacement server)\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, Math.min(head.length, size));
        return bytes;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,5}") ? ext : "bin";
    }

    static String type(String name) {
        switch (extension(name)) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "mp4": return "video/mp4";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}
