/*
 * Holds static helpers used when building a request. processParams prunes the parameter map,
 * encryptParams serialises it to JSON and encrypts it by level, and getMediaType picks the content
 * type for an uploaded file.
 */
package com.quanorel.seaweed.device.net;

import java.io.File;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import secure.crypto.aes.codec.AesUtils;

/**
 * Turns a request's parameters into its "data" field: a JSON object, AES-encrypted with the
 * session key for sec_level 1 and 2 (the form BaseRequest.parseResponse decrypts), plain otherwise.
 */
public final class RequestSecurity {

    private RequestSecurity() {
    }

    /**
     * Removes entries from the map itself, so the map must be mutable.
     */
    public static void processParams(Map<String, Object> params) {
        // Values not known yet (an id the device did not give) are left out, not sent as null.
        params.values().removeIf(Objects::isNull);
    }

    public static String encryptParams(Map<String, Object> params, int securityLevel, String url) throws JSONException {
        String json = new JSONObject(params).toString();
        if (securityLevel != 1 && securityLevel != 2) {
            return json;
        }
        try {
            // The flag passed to AesUtils is true only for level 1. A cipher failure becomes an
            // unchecked exception, so callers need only handle JSONException.
            return AesUtils.encrypt(json, securityLevel == 1);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MediaType getMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
