package com.quanorel.seaweed.common.core.constant;

/**
 * 配置
 */
public class AppConfig {

    /**
     * The page URLs below are read from the current value, so they follow applyBaseUrls.
     */
    public static String baseUrl = "https://api.app.example/app";

    /** 用户会话ID */
    public static String sessionToken = "";

    /** 当前登录用户id */
    public static String cachedUserId = "";

    /** 当前登录用户名称 */
    public static String cachedUserName = "";

    /** accessKey */
    public static final String apiKey = "YOUR_API_KEY";

    /** apiSecret*/
    public static final String apiSecret = "YOUR_API_SECRET";

    /** signKey */
    public static final String signKey = "YOUR_SIGN_KEY";

    /** privacyPolicyUrl */
    public static String getPrivacyPolicyUrl() { return AppConfig.baseUrl + "/static/Adaprivacy"; }

    /** userPrivacyUrl */
    public static String getUserPrivacyUrl() { return AppConfig.baseUrl + "/static/AdaUserPrivacy"; }

    /** aboutUrl */
    public static String getAboutUrl() { return AppConfig.baseUrl + "/static/about"; }

    /** Activities that ActivityStack.finishAllExceptMain keeps: the main screen. */
    public static final String[] RETAINED_ACTIVITY_NAMES = {"com.quanorel.seaweed.core.activity.MainActivitySW"};

    /**热线电话*/
    public static String serviceHotline = "6280000000000";
}
