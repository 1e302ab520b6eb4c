/*
 * Coordinates user data between the server and local storage. Each public request method hands a
 * private fetch task to runInBackground. Each task calls ApiClient.execute, fills a response with
 * code 0 or with the ServerException's code and message, and passes it to postEvent. Stored user
 * rows and verification values are reached through VerifyManager, whose UserDatabase holds both.
 * The current SessionManager uid is the key that links a session to its User row.
 */
package com.quanorel.seaweed.common.user.manager;

import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.core.base.BaseManager;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.user.data.db.User;
import com.quanorel.seaweed.common.user.data.db.UserDao;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.request.SWAreaList;
import com.quanorel.seaweed.common.user.request.SWUserBasicInfo;
import com.quanorel.seaweed.common.user.request.SWUserInfoUpload;
import com.quanorel.seaweed.common.user.request.SWUserStatus;
import com.quanorel.seaweed.common.user.request.UserInfo;
import com.quanorel.seaweed.common.user.response.AreaListResponse;
import com.quanorel.seaweed.common.user.response.SimpleResponse;
import com.quanorel.seaweed.common.user.response.UploadResponse;
import com.quanorel.seaweed.common.user.response.UserInfoResponse;
import com.quanorel.seaweed.common.user.response.UserStatusResponse;
import com.quanorel.seaweed.common.user.response.VerifyItemsResponse;
import com.quanorel.seaweed.net.ApiClient;

import java.util.Map;

public class UserManager extends BaseManager {
    private static final UserManager instance = new UserManager();
    private final VerifyManager verifyManager = VerifyManager.getInstance();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The row is keyed by the session uid, so basic info is always saved against the logged-in
     * account, whatever the server payload contains.
     */
    private void saveBasicInfo(SWUserBasicInfo info) {
        UserDao userDao = verifyManager.getUserDao();
        User user = new User();

        user.uid = SessionManager.getInstance().getUid();
        user.phone = info.getMobile();
        user.username = info.getUserName();
        user.idNumber = info.getIdCard();
        user.isOldUser = info.isOld();

        userDao.saveOrUpdate(user);
    }

    /**
     * On success the event carries the area list with code 0; on failure it carries the server's
     * code and message with no list.
     */
    private void fetchAreaList(String adCode) {
        AreaListResponse response = new AreaListResponse();

        try {
            SWAreaList data = ApiClient.execute(new SWAreaList.AreaListRequest(adCode));

            response.setAreaList(data);
            response.setCode(0);
        } catch (ServerException e) {
            response.setCode(e.getCode());
            response.setMessage(e.getMessage());
        }

        postEvent(response);
    }

    /**
     * The fetched info is only persisted; the event carries just a code and message, so listeners
     * must read it back through getUser.
     */
    private void fetchBasicInfo() {
        SimpleResponse response = new SimpleResponse();

        try {
            SWUserBasicInfo info = ApiClient.execute(new SWUserBasicInfo.BasicInfoRequest());

            saveBasicInfo(info);
            response.code = 0;
        } catch (ServerException e) {
            response.code = e.getCode();
            response.message = e.getMessage();
        }

        postEvent(response);
    }

    private void fetchUserInfo() {
        UserInfoResponse response = new UserInfoResponse();

        try {
            response.info = ApiClient.execute(new UserInfo.UserInfoRequest());
            response.code = 0;
        } catch (ServerException e) {
            response.code = e.getCode();
            response.message = e.getMessage();
        }

        postEvent(response);
    }

    /**
     * buildVerifyMap has already written the new values and returns only the items that changed,
     * so an event is posted only when something actually changed.
     */
    private void applyUserStatus(SWUserStatus stat) {
        Map<SWVerifyItem, Integer> items = verifyManager.buildVerifyMap(stat);

        if (!items.isEmpty()) {
            VerifyItemsResponse response = new VerifyItemsResponse();

            response.setVerifyItems(items);
            postEvent(response);
        }
    }

    /**
     * On success two events can follow: a VerifyItemsResponse for the changed items, then this
     * UserStatusResponse with code 0.
     */
    private void fetchUserStatus() {
        UserStatusResponse response = new UserStatusResponse();

        try {
            applyUserStatus(ApiClient.execute(new SWUserStatus.UserStatusRequest()));
        } catch (ServerException e) {
            // The failure code is fixed at -1000, whatever code the server returned.
            response.code = -1000;
            response.message = e.getMessage();
        }

        // Also posted on success, after any VerifyItemsResponse from applyUserStatus.
        postEvent(response);
    }

    /**
     * On success, PERSON_INFO is set to 1 before the upload event. If that value changed, a
     * VerifyItemsResponse is posted first. A failure message goes into reference, not a message
     * field.
     */
    private void doUploadUserInfo(UserInfo info) {
        UploadResponse response = new UploadResponse();

        try {
            ApiClient.execute(new SWUserInfoUpload.SavePersonalInfoRequest(info));
            UserManager.getInstance().setVerifyItem(SWVerifyItem.PERSON_INFO, 1);
            response.code = 0;
        } catch (ServerException e) {
            response.code = e.getCode();
            response.reference = e.getMessage();
        }

        postEvent(response);
    }

    public void requestUserInfo() {
        runInBackground(this::fetchUserInfo);
    }

    public void requestUserStatus() {
        runInBackground(this::fetchUserStatus);
    }

    /**
     * The old value is read before writing so the two can be compared: old 0 and value 1 stores 1
     * and posts an event, while old 1 and value 1 stores 1 and posts nothing.
     */
    public void setVerifyItem(SWVerifyItem item, int value) {
        int oldV = verifyManager.getVerifyValue(item);

        verifyManager.setVerifyValue(item, value);

        if( oldV != value) {
            VerifyItemsResponse response = new VerifyItemsResponse();

            response.putVerifyItem(item, value);
            postEvent(response);
        }
    }

    public void updateAccount(String name, String idCard) {
        getUser().username = name;
        getUser().idNumber = idCard;

        verifyManager.getUserDao().update(getUser());
    }

    public void uploadUserInfo(UserInfo info) {
        runInBackground(() -> doUploadUserInfo(info));
    }

    /**
     * Never returns null: when no row matches the session uid, a new unsaved User is returned
     * instead.
     */
    public User getUser() {
        long uid = SessionManager.getInstance().getUid();
        User user = verifyManager.getUserDao().getUserById(uid);

        if (user == null) {
            user = new User();
        }

        return user;
    }

    public int getVerifyValue(SWVerifyItem item) {
        return verifyManager.getVerifyValue(item);
    }

    /**
     * Both checks must pass: the session must report logged in, and the User found for its uid
     * must have a uid above 0.
     */
    public boolean isLoggedIn() {
        SessionManager sessionManager = SessionManager.getInstance();

        return sessionManager.isLoggedIn() && getUser().uid > 0L;
    }

    public void requestAreaList(String adCode) {
        runInBackground(() -> fetchAreaList(adCode));
    }

    public void requestBasicInfo() {
        runInBackground(this::fetchBasicInfo);
    }
}
