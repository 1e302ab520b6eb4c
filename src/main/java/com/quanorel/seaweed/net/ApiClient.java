/*
 * execute and enqueue both build the call from the request and send it on the same client. The
 * asynchronous path links request and callback first. The package-level helpers post results and
 * errors to the main thread for the callback.
 */
package com.quanorel.seaweed.net;

import android.os.Handler;
import android.os.Looper;

import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.util.ToastUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Sends BaseRequests with one shared OkHttpClient: execute waits for the parsed reply (callers are
 * on a background thread), enqueue hands it to an ApiCallback.
 */
public final class ApiClient {

    /**
     * One client serves every call, so connections and threads are shared.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    private ApiClient() {
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static <T> T execute(BaseRequest<T> request) throws ServerException {
        Response response;
        try {
            response = httpClient.newCall(request.build()).execute();
        } catch (IOException e) {
            // The same status and text ApiCallback.onFailure gives a failed connection.
            throw new ServerException(-2, "network error");
        }
        try {
            return request.parseResponse(response);
        } finally {
            // The response is closed even when parseResponse throws.
            response.close();
        }
    }

    public static <T> void enqueue(BaseRequest<T> request, ApiCallback<T> callback) {
        // Both links are set before the call is queued, so the callback can already reach the
        // request when OkHttp invokes it.
        callback.setRequest(request);
        request.setCallback(callback);
        httpClient.newCall(request.build()).enqueue(callback);
    }

    static <T> void postResult(T result, ApiCallback<T> callback) {
        // A new Handler on the main looper each time, so onSuccess and onError always run on the
        // main thread, whichever thread calls in.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callback.onSuccess(result);
            } catch (Exception e) {
                // As on the OkHttp thread: an exception thrown by onSuccess goes to onError.
                callback.onError(new ServerException(e instanceof JSONException ? -1 : -1000, e));
            }
        });
    }

    static void postError(ServerException ex, ApiCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(ex));
    }

    static void showMessage(String message) {
        ToastUtils.showShortToast(message);
    }
}
