/*
 * Singleton that hands login-related requests to runInBackground and reports each outcome as a
 * posted event instead of a return value. loadLoginPageConfig, sendVCode and login wrap a blocking
 * ApiClient.execute. A ServerException becomes the code and message on the result event, and
 * success sets code 0. A successful login stores the session in SessionManager before posting
 * LoginResult, so listeners can read the session. onAppStart sends an activation request through
 * the async ApiClient.enqueue while IS_FIRST_IN is set, and clears the flag on success.
 */
package com.quanorel.seaweed.common.login;

import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.account.request.SWActivate;
import com.quanorel.seaweed.common.account.request.SWLogin;
import com.quanorel.seaweed.common.account.request.SWLoginPageConfig;
import com.quanorel.seaweed.common.account.request.SWVCode;
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.core.base.BaseManager;
import com.quanorel.seaweed.common.event.LogoutEvent;
import com.quanorel.seaweed.common.event.LoginPageConfigResult;
import com.quanorel.seaweed.common.event.LoginResult;
import com.quanorel.seaweed.common.event.VCodeResult;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.net.ApiCallback;
import com.quanorel.seaweed.net.ApiClient;

public class LoginManager extends BaseManager {

    /**
     * Created at class load, and the constructor then obtains the SessionManager singleton.
     */
    private static final LoginManager instance = new LoginManager();

    private final SessionManager sessionManager;

    private LoginManager() {
        this.sessionManager = SessionManager.getInstance();
    }

    public static LoginManager getInstance() {
        return instance;
    }

    private void markFirstLaunchDone() {
        SWActivate.ActivateRequest activateRequest = new SWActivate.ActivateRequest();
        // Only onSuccess is overridden, so IS_FIRST_IN is cleared only after a successful
        // response. Otherwise it stays set and the next onAppStart sends the request again.
        ApiClient.enqueue(activateRequest, new ApiCallback<SWActivate>() {
            @Override
            public void onSuccess(SWActivate response) throws Exception {
                PreferenceManager.getInstance().putBoolean(SWAppPreference.IS_FIRST_IN, false);
            }
        });
    }

    private void fetchLoginPageConfig() {
        SWLoginPageConfig.LoginPageConfigRequest request = new SWLoginPageConfig.LoginPageConfigRequest();
        LoginPageConfigResult result = new LoginPageConfigResult();
        try {
            // Only ServerException is caught. Any other exception leaves the method before
            // postEvent, so no result event is posted.
            result.pageConfig = ApiClient.execute(request);
            result.code = 0;
        } catch (ServerException e) {
            result.code = e.getCode();
            result.message = e.getMessage();
        }
        postEvent(result);
    }

    private void requestVCode(String mobile, int type) {
        SWVCode.SendVCodeRequest request = new SWVCode.SendVCodeRequest(mobile, type);
        VCodeResult result = new VCodeResult();
        try {
            ApiClient.execute(request);
            // type is set on both paths so a listener can tell which request a result answers.
            result.type = type;
            result.code = 0;
        } catch (ServerException e) {
            result.type = type;
            result.code = e.getCode();
            result.message = e.getMessage();
        }
        postEvent(result);
    }

    private void doLogin(String mobile, String vCode) {
        LoginResult result = new LoginResult();
        try {
            SWLogin.LoginRequest request = new SWLogin.LoginRequest(mobile, vCode);
            SWLogin response = ApiClient.execute(request);
            // saveLogin throws ServerException when the ticket is shorter than 32 characters (code
            // -1) or the account row fails to save (code -6). Either case ends in the catch below
            // as a failed LoginResult.
            sessionManager.saveLogin(mobile, response.getUid(), response.getTicket());
            // The user row: with it UserManager counts the user as logged in.
            UserManager.getInstance().requestBasicInfo();
            result.code = 0;
            result.isNew = response.isNew();
        } catch (ServerException e) {
            result.code = e.getCode();
            result.message = e.getMessage();
        }
        postEvent(result);
    }

    // 首次启动时上报激活
    public void onAppStart() {
        PreferenceManager manager = PreferenceManager.getInstance();
        if (manager.getBoolean(SWAppPreference.IS_FIRST_IN)) {
            // The flag is read on the calling thread, and only the request runs in the background.
            runInBackground(() -> markFirstLaunchDone());
        }
    }

    // 获取登录页面配置
    public void loadLoginPageConfig() {
        runInBackground(() -> fetchLoginPageConfig());
    }

    // 获取验证码
    public void sendVCode(String mobile, int type) {
        runInBackground(() -> requestVCode(mobile, type));
    }

    // 登录
    public void login(String mobile, String vCode) {
        runInBackground(() -> doLogin(mobile, vCode));
    }

    // 登出
    public void logout() {
        // Posts on the calling thread and does not touch SessionManager, so clearing the stored
        // session is left to the event's listeners.
        LogoutEvent event = new LogoutEvent();
        postEvent(event);
    }
}
