package com.quanorel.seaweed.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The server stand-in's home endpoints (see StubServer): app configs, the index and the loan home.
 * The loan home offers one product per term; a user with an earlier loan (step "order", see
 * UserEndpoints) gets the higher limit and the longest term. Fees: interest per day and an admin
 * fee, both on the amount.
 */
public final class HomeEndpoints {

    static final String LATEST_VERSION = "1.4.0";
    static final int[] TERMS = {7, 14, 30};
    static final int STEP = 100000;
    static final double DAILY_INTEREST = 0.001;
    static final double ADMIN_FEE = 0.1;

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
        server.on("/loan/home", call -> {
            boolean old = UserEndpoints.status(call.user).getOrDefault("order", 0) > 0;
            int max = old ? 2000000 : 1000000;
            int min = 500000;
            int defaultTerm = TERMS[1];
            JSONArray products = new JSONArray();
            for (int term : TERMS) {
                products.put(new JSONObject().put("text", term + " hari").put("value", term)
                        .put("enable", old || term < TERMS[TERMS.length - 1]).put("is_default", term == defaultTerm)
                        .put("default_amount", max).put("loan_amount_min", min)
                        .put("loan_amount_max", max).put("loan_increase", STEP));
            }
            long interest = Math.round(max * DAILY_INTEREST * defaultTerm);
            long admin = Math.round(max * ADMIN_FEE);
            String contracts = server.url() + "/static/";
            return new JSONObject().put("loan_amount_min", min).put("loan_amount_max", max)
                    .put("loan_increase", STEP).put("loan_term", new JSONArray(TERMS)).put("term_unit", 1)
                    .put("interest_amount", rupiah(interest)).put("admin_amount", rupiah(admin))
                    .put("actual_amount", rupiah(max - admin)).put("repay_total_amount", rupiah(max + interest))
                    .put("expire_time", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            .format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(defaultTerm))))
                    .put("contract", new JSONObject().put("contract_url", contracts + "contract").put("contract_title", "Loan contract"))
                    .put("apply_contract", new JSONObject().put("contract_url", contracts + "apply").put("contract_title", "Application contract"))
                    .put("product_list", products);
        });
    }

    /** "Rp.1.500": dots between thousands. */
    static String rupiah(long amount) {
        return "Rp." + String.format(Locale.US, "%,d", amount).replace(',', '.');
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
