/*
 * Builds server requests against AppConfig.baseUrl and adds the fields every call shares. The app
 * name goes in as a parameter, and uid, ticket and appid from the current session go into the
 * body. A relative path is joined onto the base URL, and error code 16000 logs the session out.
 */
package com.quanorel.seaweed.common.core.base;

import android.text.TextUtils;

import com.quanorel.android.init.Init;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.core.constant.AppConfig;
import com.quanorel.seaweed.net.BaseRequest;

import java.util.Map;

public class ApiRequest<T> extends BaseRequest<T> {
    public ApiRequest(String url, Class<T> entityClass) {
        super(buildUrl(url), entityClass);
    }

    public ApiRequest(String namespace, String path, Class<T> entityClass) {
        super(AppConfig.baseUrl + "/" + namespace + "/" + path, entityClass);
    }

    /**
     * Empty or null input comes back unchanged, as does anything containing a colon, which is
     * taken as already absolute. Otherwise a slash is added only when the path lacks one, so
     * "/user/info" and "user/info" both become baseUrl + "/user/info".
     */
    private static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.contains(":")) {
            return url;
        }

        return url.startsWith("/")
                ? AppConfig.baseUrl + url
                : AppConfig.baseUrl + "/" + url;
    }

    @Override
    protected final void populateParams(Map<String, Object> params) {
        params.put("app_name", Init.getApplication().getString(R.string.app_name));
    }

    @Override
    protected void onError(ServerException exception) {
        if (exception.getCode() == 16000) {
            // 错误码16000时退出登录
            SessionManager.getInstance().logout(false);
        }
    }

    @Override
    protected void populateBody(BaseRequest.ParamBuilder helper) {
        SessionManager sessionManager = SessionManager.getInstance();

        // String.valueOf turns the numeric session uid into its decimal text before it is added as
        // a field.
        helper.addField("uid", String.valueOf(sessionManager.getUid()));
        helper.addField("ticket", sessionManager.getTicket());
        helper.addField("appid", AppConfig.cachedUserId);
    }
}
