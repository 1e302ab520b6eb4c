/*
 * Turns an OkHttp response into a typed result through the attached BaseRequest's parseResponse,
 * then passes it to onSuccess, or passes a failure to onError. The mainThread flag decides how
 * both are delivered. If it is set, they go to ApiClient.postResult and postError. If not, they
 * run on the thread that delivers the OkHttp callback. The flag defaults to whether the callback
 * was created on the main looper thread. setRequest must be called before the response arrives, or
 * the call fails with code -3.
 */
package com.quanorel.seaweed.net;

import android.os.Looper;

import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.device.AppUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public abstract class ApiCallback<T> extends TypeToken<T> implements Callback, ProgressListener {

	private static final String TAG = "ResponseHandler";

	public static final String DEFAULT_CHARSET = "UTF-8";

	public abstract void onSuccess(T result) throws Exception;

	private String charset = DEFAULT_CHARSET;

    private BaseRequest<T> request = null;
	private boolean isMainThread = false;

	protected ApiCallback() {
		// Checks the thread that creates the callback, not the one that later receives the
		// response.
		this(Looper.getMainLooper() == Looper.myLooper());
	}

	protected ApiCallback(boolean mainThread) {
		this.isMainThread = mainThread;
	}

	@Override
    public void onProgress(String filename, long uploaded, long total) {
		String.format("Progress %d from %d (%2.0f%%)", uploaded, total, total > 0 ? (((double) uploaded) * 1.0 / total) * 100: -1);
    }
	
	public String getCharset() {
		// Falls back to UTF-8 when setCharset(null) was called.
		return charset == null ? DEFAULT_CHARSET : charset;
	}

	/**
	 * 错误回调, 如果默认实现不能满足要求, 可主动实现此方法
	 * @param ex
	 */
	protected void onError(ServerException ex) {
        // With a valid signature the full exception text is shown, otherwise only its message.
        ApiClient.showMessage(AppUtils.isSignatureValid() ? ex.toString() : ex.getMessage());
	}

	public void setCharset(final String charset) {
		this.charset = charset;
	}

    void setRequest(BaseRequest<T> request) {
        this.request = request;
    }

	/**
	 * 请求失败回调方法
	 */
	@Override
	public void onFailure(Call call, IOException e) {
		String msg = e.getMessage();
		// Connection-level failures all get the same generic message with code -2; other
		// IOExceptions keep their own text.
		if (e instanceof UnknownHostException
				|| e instanceof ConnectException
				|| e instanceof NoRouteToHostException
				|| e instanceof SocketException
				|| e instanceof SocketTimeoutException) {
			msg = "network error";
		}

		ServerException ex = new ServerException(-2, msg);

		if(isMainThread) {
            ApiClient.postError(ex, this);
		} else {
			onError(ex);
		}
	}

	/**
	 * 请求响应回调方法
	 */
	@Override
	public void onResponse(Call call, Response response) throws IOException {
		ServerException se = null;
		T result = null;
        if(request != null) {
            try {
                // parseResponse has already run the request's own onError hook before throwing a
                // ServerException, so both hooks see the same failure.
                result = request.parseResponse(response);
                if (isMainThread) {
                    ApiClient.postResult(result, this);
                } else {
                    // An exception thrown by onSuccess is caught below and reported through
                    // onError as code -1000, or -1 for a JSONException.
                    onSuccess(result);
                }

            } catch (ServerException ex) {
                se = ex;
            } catch (Exception ex) {
                if (ex instanceof JSONException) {
                    se = new ServerException(-1, ex);
                } else {
                    se = new ServerException(-1000, ex);
                }
            }

        } else {
            se = new ServerException(-3, "request not defined");
        }

		if(se != null) {
			if(isMainThread) {
                ApiClient.postError(se, this);
			} else {
				onError(se);
			}
		}
	}
}
