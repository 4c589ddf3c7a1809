package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The two answer shapes of the replaced servers. The old API (robot-api.example) answers
 * {"status":bool,"message":"…",…}; the new API (mall-api.example) answers {"result":"0000","msg":"…","data":…},
 * where any other result code is a refusal.
 */
final class Reply {
    private Reply() {
    }

    /** An ordered JSON object from key, value, key, value, … */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Old API, accepted: status true, the message, then the given fields. */
    static Map<String, Object> ok(String message, Object... fields) {
        Map<String, Object> m = map("status", true, "message", message);
        m.putAll(map(fields));
        return m;
    }

    /** Old API, refused. */
    static Map<String, Object> fail(String message) {
        return map("status", false, "message", message);
    }

    /** New API, accepted. */
    static Map<String, Object> data(Object data) {
        return map("result", "0000", "msg", "成功", "data", data);
    }

    /** New API, refused with a code other than "0000". */
    static Map<String, Object> error(String code, String msg) {
        return map("result", code, "msg", msg);
    }
}
