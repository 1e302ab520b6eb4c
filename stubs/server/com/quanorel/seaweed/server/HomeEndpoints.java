package com.quanorel.seaweed.server;

import org.json.JSONObject;

/**
 * The server stand-in's home endpoints (see StubServer): app configs and the index (the loan home
 * is LoanEndpoints'). The configs carry the current notice and, for an app older than the latest
 * version, the upgrade offer.
 */
public final class HomeEndpoints {

    static final String LATEST_VERSION = "1.1.0";

    static void register(StubServer server) {
        server.onOpen("/app/configs", call -> {
            JSONObject configs = new JSONObject().put("home_popup_window", new JSONObject()
                    .put("title", "Notice").put("content", "Repay on time to raise your limit."));
            if (compareVersions(call.params.optString("app_version"), LATEST_VERSION) < 0) {
                configs.put("upgrade", new JSONObject().put("version", LATEST_VERSION)
                        .put("url", server.fileUrl("seaweed-" + LATEST_VERSION + ".apk")));
            }
            return configs;
        });
        server.on("/app/index", call -> null);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }
}
