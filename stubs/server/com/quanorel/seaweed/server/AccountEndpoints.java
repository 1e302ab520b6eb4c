package com.quanorel.seaweed.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's account endpoints (see StubServer): activation, login page config,
 * verification codes and login. A code is 6 random digits, kept per phone number until it is used.
 */
public final class AccountEndpoints {

    static final int CODE_LENGTH = 6;

    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer server) {
        server.onOpen("/account/activate", call -> {
            activations(server).add(call.params.getString("device_id"));
            return null;
        });
        server.onOpen("/account/loginPageConfig", call ->
                new JSONObject().put("vcode_length", CODE_LENGTH));
        server.onOpen("/account/sendVCode", call -> {
            String mobile = call.params.optString("mobile");
            if (!mobile.matches("\\d{8,15}")) {
                throw new StubServer.Failure(1001, "invalid mobile number");
            }
            server.state.put("vcode:" + mobile, String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        server.onOpen("/account/login", call -> {
            String mobile = call.params.optString("mobile");
            Object code = server.state.get("vcode:" + mobile);
            if (code == null || !code.equals(call.params.optString("vcode"))) {
                throw new StubServer.Failure(1002, "wrong verification code");
            }
            server.state.remove("vcode:" + mobile);
            StubServer.User user = server.userOf(mobile);
            boolean isNew = user.ticket == null;
            server.newSession(user);
            return new JSONObject().put("uid", user.uid).put("ticket", user.fullTicket()).put("is_new", isNew);
        });
    }

    /** The devices that reported their first start, in arrival order. */
    @SuppressWarnings("unchecked")
    public static List<String> activations(StubServer server) {
        return (List<String>) server.state.computeIfAbsent("activations", k -> new ArrayList<String>());
    }

    /** The code the server sent to this phone number (what the user reads from the SMS). */
    public static String codeSentTo(StubServer server, String mobile) {
        return (String) server.state.get("vcode:" + mobile);
    }
}
