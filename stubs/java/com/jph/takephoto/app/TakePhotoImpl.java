/*
 * Stand-in for the TakePhoto library: TakePhotoImpl, written from this app's calls
 * (new TakePhotoImpl(Activity, TakeResultListener) and the TakePhoto methods). Hands on to
 * Android: the system camera (MediaStore.ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT) and the system
 * image picker (ACTION_GET_CONTENT image/*). The result is written to the file of the output Uri
 * the caller gives (a file: Uri), compressed with Bitmap.compress when a CompressConfig is enabled,
 * and reported through takeSuccess / takeFail / takeCancel. Cropping is not done: the picked image
 * is the result.
 * The camera is given a Uri it may write to (see uriForCamera): the app's FileProvider for the
 * output file if the manifest declares one, else the output file's own file: Uri.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    /** Request code of the camera intent. */
    public static final int REQUEST_CODE_CAPTURE = 0x7A11;
    /** Request code of the image picker intent. */
    public static final int REQUEST_CODE_GALLERY = 0x7A12;

    private static final String STATE_OUTPUT = "takephoto.outputUri";
    private static final String STATE_COMPRESS = "takephoto.compressConfig";

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outputUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(STATE_OUTPUT)) {
            outputUri = savedInstanceState.getParcelable(STATE_OUTPUT);
        }
        if (savedInstanceState.containsKey(STATE_COMPRESS)) {
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(STATE_COMPRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        if (outputUri != null) {
            outState.putParcelable(STATE_OUTPUT, outputUri);
        }
        if (compressConfig != null) {
            outState.putSerializable(STATE_COMPRESS, compressConfig);
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Compression runs at once inside onActivityResult, so there is no dialog to show.
        this.compressConfig = config;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outputUri = outPutUri;
        File out = outputFile();
        if (out == null) {
            fail(null, "output Uri is not a file Uri");
            return;
        }
        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (out.exists()) {
            out.delete(); // so an old file is never taken for the new photo
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForCamera(out));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            fail(out, "no camera app");
        }
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outputUri = outPutUri;
        File out = outputFile();
        if (out == null) {
            fail(null, "output Uri is not a file Uri");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (ActivityNotFoundException e) {
            fail(out, "no image picker app");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CAPTURE && requestCode != REQUEST_CODE_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File out = outputFile();
        if (out == null) {
            fail(null, "output Uri is not a file Uri");
            return;
        }
        try {
            if (requestCode == REQUEST_CODE_CAPTURE) {
                takeCameraResult(out, data);
            } else {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    fail(out, "no image picked");
                    return;
                }
                copy(picked, out);
            }
        } catch (IOException | SecurityException e) {
            fail(out, "could not read the image: " + e.getMessage());
            return;
        }
        if (!out.isFile() || out.length() == 0) {
            fail(out, "no image was written");
            return;
        }
        TImage image = TImage.of(out.getAbsolutePath());
        if (compressConfig != null) {
            try {
                File compressed = compress(out, compressConfig);
                image.setCompressPath(compressed.getAbsolutePath());
            } catch (IOException e) {
                listener.takeFail(TResult.of(image), "compression failed: " + e.getMessage());
                return;
            }
        }
        listener.takeSuccess(TResult.of(image));
    }

    private void takeCameraResult(File out, Intent data) throws IOException {
        if ((!out.isFile() || out.length() == 0) && data != null && data.getExtras() != null) {
            // Some cameras only return a small preview bitmap in the "data" extra.
            Object preview = data.getExtras().get("data");
            if (preview instanceof Bitmap) {
                OutputStream os = new FileOutputStream(out);
                try {
                    ((Bitmap) preview).compress(Bitmap.CompressFormat.JPEG, 100, os);
                } finally {
                    os.close();
                }
            }
        }
    }

    /**
     * A Uri the camera app may write to: the app's FileProvider when the manifest declares one
     * (authority packageName + ".fileprovider"), else the plain file Uri.
     */
    private Uri uriForCamera(File out) {
        String authority = activity.getPackageName() + ".fileprovider";
        if (activity.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                return FileProvider.getUriForFile(activity, authority, out);
            } catch (IllegalArgumentException ignored) {
                // The provider's paths do not cover this file.
            }
        }
        return Uri.fromFile(out);
    }

    private File outputFile() {
        if (outputUri == null) {
            return null;
        }
        String scheme = outputUri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = outputUri.getPath();
            return path == null ? null : new File(path);
        }
        return null;
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("cannot open " + from);
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream is = in; OutputStream os = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                os.write(buf, 0, n);
            }
        }
    }

    /** Reports takeFail with the output file (none when null) as the result's image. */
    private void fail(File out, String msg) {
        listener.takeFail(TResult.of(TImage.of(out == null ? null : out.getAbsolutePath())), msg);
    }

    /**
     * Scales the image down so its longer edge is at most maxPixel, then lowers the JPEG quality
     * (and if need be the size) until the file is at most maxSize bytes. An image that already
     * meets both limits is returned as it is.
     */
    static File compress(File source, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + source);
        }
        int maxSize = config.getMaxSize();
        int maxPixel = config.getMaxPixel();
        int longEdge = Math.max(width, height);
        boolean sizeOk = maxSize <= 0 || source.length() <= maxSize;
        boolean pixelOk = maxPixel <= 0 || longEdge <= maxPixel;
        if (sizeOk && pixelOk) {
            return source;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (maxPixel > 0) {
            while (longEdge / (opts.inSampleSize * 2) >= maxPixel) {
                opts.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        if (maxPixel > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxPixel) {
            float scale = (float) maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = scaled(bitmap, scale);
        }
        byte[] bytes = encode(bitmap, 90);
        int quality = 90;
        while (maxSize > 0 && bytes.length > maxSize && quality > 10) {
            quality -= 10;
            bytes = encode(bitmap, quality);
        }
        int rounds = 0;
        while (maxSize > 0 && bytes.length > maxSize && rounds < 10
                && bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
            bitmap = scaled(bitmap, 0.8f);
            bytes = encode(bitmap, quality);
            rounds++;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File target = new File(source.getParentFile(), base + "_compress.jpg");
        OutputStream os = new FileOutputStream(target);
        try {
            os.write(bytes);
        } finally {
            os.close();
        }
        return target;
    }

    private static Bitmap scaled(Bitmap bitmap, float scale) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }
}
