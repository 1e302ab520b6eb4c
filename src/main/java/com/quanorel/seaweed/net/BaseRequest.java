/*
 * Builds an encrypted POST request and decodes the server's JSON envelope into responseType.
 * build() merges caller parameters with fixed device and app fields and with the subclass's
 * populateParams. RequestSecurity turns them into one "data" field, sent with "sec_level". The
 * body is multipart when files were added and a form otherwise. parseResponse reads code, message,
 * sec_level and data, decrypts data according to sec_level and parses it. Any non-zero status runs
 * the onError hook and is thrown as a ServerException. setCallback must run before build() for
 * file parts to report upload progress.
 */
package com.quanorel.seaweed.net;

import android.os.Build;
import android.text.TextUtils;

import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.device.AppUtils;
import com.quanorel.seaweed.device.DeviceIds;
import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.device.net.RequestSecurity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import secure.crypto.aes.codec.AesUtils;

public abstract class BaseRequest<T> extends Request.Builder{
	/**
	 * Target type for parseResponse; String.class returns the decoded data text unparsed.
	 */
	protected Class<T> responseType;
	private HashMap<String,File> fileParams;
	private final String url;
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Sent as the "sec_level" field and passed to encryptParams; it stays 0 unless a subclass
	 * calls setSecurityLevel.
	 */
	private int securityLevel = 0;

    protected ProgressListener progressListener;

	public BaseRequest(String url, Class<T> responseType) {
		super();

		this.url = url;
		this.responseType = responseType;
	}

	/**
	 * 设置参数
	 * @param name
	 * @param value
	 */
	public final void addParam(String name, Object value) {
		if(this.params == null) {
			this.params = new HashMap<String,Object>();
			populateParams(this.params);
		}

		this.params.put(name, value);
	}

	public final void addParams(Map<String, Object> params) {
		// Keys already present are overwritten by the incoming map.
		this.params.putAll(params);
	}

	/**
	 * 添加文件上传
	 * @param name
	 * @param file
	 */
	public final void addFile(String name, File file) {
		// Stays null until the first file, which keeps buildRequestBody on the form-body path.
		if(this.fileParams == null) {
			this.fileParams = new HashMap<String,File>();
		}

		this.fileParams.put(name, file);
	}

	/**
	 * 构建带公共参数的 POST 请求
	 */
	@Override
	public final Request build() {
		// Common fields are put after any addParam calls, so a caller value under the same key is
		// overwritten. populateParams runs afterwards and can still override them.
		url(this.url);
		params.put("sys_version", Build.VERSION.SDK_INT);
		params.put("sys_device", Build.DEVICE);
		params.put("device_id", DeviceIds.getDeviceId());
		params.put("device_model", Build.MODEL);
		params.put("platform", "android");
		params.put("nettype", AppUtils.getNetworkType());
		params.put("app_version", AppUtils.getVersionName());
		// Milliseconds as a string, refreshed on every build() call.
		params.put("time_stamp", String.valueOf(System.currentTimeMillis()));
		params.put("api_version", "2.0");
		params.put("android_id", DeviceIds.getAndroidId());
		params.put("imei", "");
		params.put("ctunique_id", DeviceIds.getFingerprint());
        params.put("gadid", DeviceIds.getGaid());
        params.put("adjust_id", DeviceIds.getAdjustId());
        params.put("channel", AppUtils.getChannel());

		populateParams(params);

		try {
			// JSON errors from parameter encryption become an unchecked IllegalArgumentException
			// so build() keeps Request.Builder's signature.
			RequestBody body = buildRequestBody(params, fileParams);
			post(body);
		} catch (JSONException e) {
			throw new IllegalArgumentException("参数错误");
		}

		return super.build();
	}



	/**
	 * 解析响应包
	 * @param resp
	 * @return
	 */
	protected T parseResponse(Response resp) throws ServerException {
		T result = null;
		int status = -1000;
		String errormsg = null;
		String httpUrl = resp.request().url().toString();

		try {
			if(resp.isSuccessful()) {
				String respStr = resp.body().string();

				if(!TextUtils.isEmpty(respStr)) {
					final JSONObject json = new JSONObject(respStr);
					// optInt returns 0 when "code" is absent, so a body without it counts as
					// success. A missing sec_level likewise means no decryption.
					status = json.optInt("code");
					errormsg = json.optString("message");
					int secLevel = json.optInt("sec_level");

					if(status == 0) {
						String decodeData = json.optString("data");
						switch (secLevel) {
						// Levels 1 and 2 both decrypt with AesUtils and differ only in the boolean
						// flag; any other level leaves data as sent.
						case 1:
							decodeData = AesUtils.decrypt(decodeData, true);
							break;
						case 2:
							decodeData = AesUtils.decrypt(decodeData, false);
							break;
						case 0:
						default:
							//no decrypt data
						}

						// For a non-List type an empty JSON array is rewritten as an empty object,
						// so "[]" parses to an empty instance instead of failing. List types keep
						// "[]".
						if (!AppUtils.isSubclassOf(responseType, List.class)) {
							if ("[]".equals(decodeData)) {
								decodeData = "{}";
							}
						}


						AppLogger.info(String.format("[sec_level:%d] [url:%s]",  secLevel, httpUrl));
						AppLogger.debugChunked(decodeData);


						if(responseType == String.class) {
							result = (T)decodeData;
						} else {
							result = AppUtils.parseJson(decodeData, responseType);
                        }
					}

				} else {
					// A 2xx reply with an empty body gets status -5.
					status = -5;
					errormsg = "server response is null";
				}
			} else {
				// HTTP failures carry the HTTP status, e.g. 404 with its reason phrase, and the
				// body is closed unread.
				status = resp.code();
				errormsg = resp.message();
				resp.close();
			}
		} catch (IOException e) {
			errormsg = "network error";
			status = -2;
        } catch (JSONException e) {
			errormsg = "server error";
			status = -1;
		} catch (Exception e) {
			errormsg = e.getMessage();
			status = -1000;
		}

		if(status != 0) {
			AppLogger.info(String.format("[status:%d] [msg:%s] [url:%s]", status, errormsg, httpUrl));
		}

		if(status != 0) {
			// The exception carries the configured url field, not the final URL of the response.
			ServerException se = new ServerException(url, status, errormsg);
			onError(se);
			throw se;
		}
		return result;
	}

	/**
	 * 处理错误
	 * @param ex
	 */
	protected void onError(ServerException ex) {}

	/**
	 * 需要设置各种参数
	 * @param params
	 */
	protected abstract void populateParams(Map<String, Object> params);


	/**
	 * Wraps either a form or a multipart builder so populateBody can add fields without knowing
	 * which one was chosen.
	 */
	public static class ParamBuilder {
		private Object body = null;
		private BaseRequest owner = null;

		ParamBuilder(BaseRequest owner, Object body) {
			this.body = body;
			this.owner = owner;
		}

		RequestBody build() {
			RequestBody requestBody = null;
			if(body instanceof FormBody.Builder) {
				FormBody.Builder builder = (FormBody.Builder)body;
				requestBody = builder.build();
			} else if(body instanceof MultipartBody.Builder) {
				MultipartBody.Builder builder = (MultipartBody.Builder)body;
				requestBody = builder.build();

			}

			return requestBody;
		}

		public void addField(String key, String value) {
			if(body instanceof FormBody.Builder) {
				FormBody.Builder builder = (FormBody.Builder)body;
				builder.add(key, value);
			} else if(body instanceof MultipartBody.Builder) {
				MultipartBody.Builder builder = (MultipartBody.Builder)body;
				builder.addFormDataPart(key, value);
			}
		}

		public void addFile(String key, File file) {
			// Files are added only to multipart bodies; on a form body this call does nothing.
			if(body instanceof MultipartBody.Builder) {
				MultipartBody.Builder builder = (MultipartBody.Builder)body;
				MediaType mediaType = RequestSecurity.getMediaType(file);
				FileRequestBody fileRequestBody = new FileRequestBody(file, mediaType);
				fileRequestBody.setProgressListener(owner.progressListener);
				// The part's filename is the file's absolute path.
				builder.addFormDataPart(key, file.getAbsolutePath(), fileRequestBody);
			}
		}
	}

	/**
	 * 需要设置参数
	 */
	protected abstract void populateBody(ParamBuilder params);

	/**
	 * 构建请求体 (有文件时为 MultipartBody, 否则为 FormBody)
	 */
	private final RequestBody buildRequestBody(Map<String, Object> params, Map<String, File> files) throws JSONException {
		ParamBuilder bodyBuilder = null;
		// Encryption runs before populateBody, so fields added there travel in plain text beside
		// "data" and are not part of it.
		RequestSecurity.processParams(params);
		String data = RequestSecurity.encryptParams(params, securityLevel, url);

		if(files != null && !files.isEmpty()) {
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("sec_level", String.valueOf(securityLevel));
			builder.addFormDataPart("data", data);

			Set<String> keys = files.keySet();
			Iterator<String> iterator = keys.iterator();
			while(iterator.hasNext()) {
			    final String key = iterator.next();

				File file = files.get(key);
				MediaType mediaType = RequestSecurity.getMediaType(file);

				FileRequestBody fileRequestBody = new FileRequestBody(file, mediaType);
				fileRequestBody.setProgressListener(progressListener);
				builder.addFormDataPart(key, file.getAbsolutePath(), fileRequestBody);
			}

			bodyBuilder = new ParamBuilder(this, builder);
		} else {
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("sec_level", String.valueOf(securityLevel));
			builder.add("data", data);

			bodyBuilder = new ParamBuilder(this, builder);
		}
		
		populateBody(bodyBuilder);

		return bodyBuilder.build();
	}

    /**
     * 设置加密等级
     */
    protected void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    protected int getSecurityLevel() {
        return securityLevel;
    }

    /**
     * 设置回调
     */
    public void setCallback(ApiCallback<T> callback) {
	    // Only wires upload progress. It does not attach this request to the callback, which needs
	    // setRequest separately.
	    this.progressListener = callback;
    }

}
