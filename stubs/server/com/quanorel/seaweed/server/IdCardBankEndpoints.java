package com.quanorel.seaweed.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's endpoints for the KTP photo, the liveness check and the bank card (see
 * StubServer). The bank directory is the server's own; a card is bound only to a listed bank with
 * an account number of 10 to 16 digits; the face photo is taken only after a passed check that
 * was run under a licence the server issued. Each accepted photo or card marks its step done.
 */
public final class IdCardBankEndpoints {

    static final String[][] BANKS = {{"BCA", "Bank Central Asia"}, {"BNI", "Bank Negara Indonesia"},
            {"BRI", "Bank Rakyat Indonesia"}, {"MANDIRI", "Bank Mandiri"}};

    static void register(StubServer server) {
        server.on("/bank/banklist", call -> {
            JSONArray banks = new JSONArray();
            for (String[] bank : BANKS) {
                banks.put(new JSONObject().put("code", bank[0]).put("name", bank[1]));
            }
            return banks;
        });
        server.on("/bank/bankcard", call -> {
            Object card = call.user.data.get("bank_card");
            if (card == null) {
                throw new StubServer.Failure(2001, "no bank card bound");
            }
            return card;
        });
        server.on("/bank/bindcard", call -> {
            String bankName = bankName(call.params.optString("bank_code"));
            String number = call.params.optString("bank_card_no");
            if (bankName == null) {
                throw new StubServer.Failure(2002, "unknown bank");
            }
            if (!number.matches("\\d{10,16}")) {
                throw new StubServer.Failure(2003, "invalid account number");
            }
            JSONObject card = new JSONObject().put("user_name", call.params.optString("user_name"))
                    .put("bank_code", call.params.optString("bank_code")).put("bank_name", bankName)
                    .put("bank_card_no", number);
            call.user.data.put("bank_card", card);
            UserEndpoints.setStatus(call.user, "bank_card", 1);
            return card;
        });
        server.on("/idcard/upload", call -> {
            call.user.data.put("ktp_photo", photo(call, "ktp_image", 2201));
            UserEndpoints.setStatus(call.user, "id_card", 1);
            return null;
        });
        server.on("/liveness/license", call -> {
            String license = StubServer.randomText(24);
            call.user.data.put("liveness_license", license);
            return license;
        });
        server.on("/liveness/report", call -> {
            if (call.user.data.get("liveness_license") == null) {
                throw new StubServer.Failure(2101, "no liveness licence");
            }
            call.user.data.put("liveness_result", call.params.optString("code"));
            return null;
        });
        server.on("/liveness/upload", call -> {
            if (!"SUCCESS".equals(call.user.data.get("liveness_result"))) {
                throw new StubServer.Failure(2102, "liveness check not passed");
            }
            call.user.data.put("face_photo", photo(call, "face_image", 2103));
            UserEndpoints.setStatus(call.user, "face_photo", 1);
            return null;
        });
    }

    private static String bankName(String code) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(code)) {
                return bank[1];
            }
        }
        return null;
    }

    private static byte[] photo(StubServer.Call call, String part, int code) throws StubServer.Failure {
        byte[] photo = call.files.get(part);
        if (photo == null || photo.length == 0) {
            throw new StubServer.Failure(code, "no photo in " + part);
        }
        return photo;
    }
}
