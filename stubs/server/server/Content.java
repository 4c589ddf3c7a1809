package server;

import static server.Reply.data;
import static server.Reply.fail;
import static server.Reply.map;
import static server.Reply.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * What an administrator would have entered on the real servers (settings, banners, recommendations, cities,
 * categories, work types, brands, service types, engineer titles, shops and goods, test papers, the resource
 * centre's categories and items), read from server/data.json on the class path, and the endpoints that only
 * hand it out.
 */
final class Content {
    final JsonObject data;

    Content() {
        InputStream in = Content.class.getResourceAsStream("data.json");
        if (in == null) throw new IllegalStateException("server/data.json is not on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of a list, so that what an answer carries can never change the data. */
    JsonArray list(String name) {
        return data.getAsJsonArray(name).deepCopy();
    }

    JsonObject settings(String name) {
        return data.getAsJsonObject("settings").getAsJsonObject(name);
    }

    /** The entry of a list whose key has the value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** True when the comma-separated ids name at least one entry and every one is in the list. */
    boolean known(String list, String key, String ids) {
        boolean any = false;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                if (find(list, key, id.trim()) == null) return false;
                any = true;
            }
        }
        return any;
    }

    /** Copies of the entries of a list whose key has the value; all of them when the value is empty. */
    JsonArray matching(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- endpoints that hand out admin content ------------------------------------------------------------

    /** DEFAULTCITY: {status, message, city{id, cityName, latitude, longitude, isDefault}}. */
    Object defaultCity(ReplacementServer.Request r) {
        for (JsonElement e : data.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("isDefault").getAsBoolean()) return ok("成功", "city", e.deepCopy());
        }
        return fail("未设置默认城市");
    }

    /** ALLCITY: {status, message, cityList[city]}. */
    Object allCity(ReplacementServer.Request r) {
        return ok("成功", "cityList", list("cities"));
    }

    /** CLASSALL: {status, message, classificationDatas[{bigClassificationId, bigClassificationName, …, smallClassifications[]}]}. */
    Object classAll(ReplacementServer.Request r) {
        return ok("成功", "classificationDatas", list("classifications"));
    }

    /** HOMECLASS: {status, message, bigClassesList[{id, name}]}, the big classifications. */
    Object homeClass(ReplacementServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("classifications")) {
            JsonObject c = new JsonObject();
            c.addProperty("id", str(e.getAsJsonObject(), "bigClassificationId"));
            c.addProperty("name", str(e.getAsJsonObject(), "bigClassificationName"));
            out.add(c);
        }
        return ok("成功", "bigClassesList", out);
    }

    /** GETSERVICEPEASONAL: {status, message, servicePersonnels[{id, name}]}, the work types. */
    Object workTypes(ReplacementServer.Request r) {
        return ok("成功", "servicePersonnels", list("workTypes"));
    }

    /** BRAND: {result, msg, data[{id, robotType}]}. */
    Object brands(ReplacementServer.Request r) {
        return data(list("brands"));
    }

    /** SERVICE_TYPE: {result, msg, data[{id, serverType}]}. */
    Object serviceTypes(ReplacementServer.Request r) {
        return data(list("serviceTypes"));
    }

    /** ENGINNERTYPE: {result, msg, data[{id, engineerType}]}. */
    Object engineerTypes(ReplacementServer.Request r) {
        return data(list("engineerTypes"));
    }

    /** All_Banner: {result, msg, data[{id, bannerKey, bannerType, imgUrl, urlParam, title}]}; param key filters by bannerKey. */
    Object banners(ReplacementServer.Request r) {
        return data(matching("banners", "bannerKey", r.get("key")));
    }

    /** Home_Recommend_New: {result, msg, data[{id, title, imgUrl, summary, recommendType, urlParam}]}. */
    Object recommendations(ReplacementServer.Request r) {
        return data(list("recommendations"));
    }

    /** Resource_Menu: {result, msg, data[{itemCatId, itemCatName, catType, cList[{itemCatId, itemCatName}]}]} of the catType. */
    Object resourceMenu(ReplacementServer.Request r) {
        return data(matching("resourceCategories", "catType", r.get("catType")));
    }

    /** VERSION: status true when the current version is newer than versionCode; versionBeans{versionName, downloadUrl, versionDesc}. */
    Object version(ReplacementServer.Request r) {
        JsonObject current = settings("version");
        boolean newer = compareVersions(str(current, "versionName"), r.get("versionCode")) > 0;
        return map("status", newer, "message", newer ? "有新版本" : "已是最新版本", "versionBeans", current.deepCopy());
    }

    /** Compares dotted versions ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }
}
