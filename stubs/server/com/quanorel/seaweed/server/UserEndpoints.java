package com.quanorel.seaweed.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server stand-in's user endpoints (see StubServer): personal info, basic info, the status of
 * each verification step, the area tree and the push token. A user's steps are kept in user.data
 * under "status" (step name to value); other areas mark their steps with {@link #setStatus}.
 */
public final class UserEndpoints {

    /** The keys of the personal-info form; the device fields sent beside them are not kept. */
    private static final String[] PERSONAL_INFO_KEYS = {"sex", "marital_status", "education", "religion",
            "loan_purpose", "month_income", "email", "home_address", "company_address", "work_info"};
    private static final String[] STEPS = {"order", "contact", "id_card", "bank_card", "base_info", "face_photo", "real_name"};

    /** Administrative areas by code: a child's code is its parent's followed by two digits. */
    private static final Map<String, String> AREAS = new TreeMap<>();

    static {
        AREAS.put("31", "DKI Jakarta");
        AREAS.put("3171", "Jakarta Selatan");
        AREAS.put("317101", "Jagakarsa");
        AREAS.put("31710101", "Srengseng Sawah");
        AREAS.put("317102", "Pasar Minggu");
        AREAS.put("3173", "Jakarta Pusat");
        AREAS.put("32", "Jawa Barat");
        AREAS.put("3273", "Kota Bandung");
        AREAS.put("327301", "Sukasari");
    }

    static void register(StubServer server) {
        server.on("/user/personalInfo", call -> call.user.data.get("personal_info"));
        server.on("/user/savePersonalInfo", call -> {
            JSONObject info = new JSONObject();
            for (String key : PERSONAL_INFO_KEYS) {
                if (call.params.has(key)) {
                    info.put(key, call.params.get(key));
                }
            }
            if (!info.optString("email").isEmpty() && !info.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new StubServer.Failure(2001, "invalid email");
            }
            call.user.data.put("personal_info", info);
            setStatus(call.user, "base_info", 1);
            return null;
        });
        server.on("/user/basicInfo", call -> new JSONObject()
                .put("mobile", call.user.mobile)
                .put("user_name", call.user.data.getOrDefault("user_name", ""))
                .put("id_card", call.user.data.getOrDefault("id_card", ""))
                .put("is_old", status(call.user).getOrDefault("order", 0) > 0 ? 1 : 0));
        server.on("/user/status", call -> {
            JSONObject reply = new JSONObject();
            for (String step : STEPS) {
                reply.put(step, status(call.user).getOrDefault(step, 0));
            }
            return reply;
        });
        server.on("/user/areaList", call -> {
            String parent = call.params.optString("ad_code");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> area : AREAS.entrySet()) {
                if (area.getKey().length() == parent.length() + 2 && area.getKey().startsWith(parent)) {
                    list.put(new JSONObject().put("ad_code", area.getKey()).put("name", area.getValue()));
                }
            }
            return list;
        });
        // A device's push token, kept by device so that messages reach it before and after login.
        server.onOpen("/msg/saveToken", call -> {
            String token = call.params.optString("push_token");
            if (token.isEmpty()) {
                throw new StubServer.Failure(2002, "empty push token");
            }
            @SuppressWarnings("unchecked")
            Map<String, String> tokens = (Map<String, String>) server.state.computeIfAbsent("push_tokens", k -> new HashMap<String, String>());
            tokens.put(call.params.optString("device_id"), token);
            return null;
        });
    }

    /** Marks one verification step of the user (see STEPS) with its value. */
    public static void setStatus(StubServer.User user, String step, int value) {
        status(user).put(step, value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Integer> status(StubServer.User user) {
        return (Map<String, Integer>) user.data.computeIfAbsent("status", k -> new HashMap<String, Integer>());
    }
}
