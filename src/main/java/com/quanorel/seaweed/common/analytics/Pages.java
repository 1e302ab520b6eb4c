/*
 * Declares fixed string identifiers for app pages as public constants, with no behaviour of its
 * own. Only the string values matter to code that reads them, and they follow no single naming
 * rule: most are lowercase with underscores, but case and word joins vary.
 */
package com.quanorel.seaweed.common.analytics;

public final class Pages {

    public static final String EXTENSION = "extension";
    /**
     * The stored value is "tranfer", which differs from the constant name, so code matching on the
     * value must use this exact spelling.
     */
    public static final String TRANSFER = "tranfer";
    public static final String REPAYMENT_CODE = "repayment_code";
    public static final String BANK_LIST = "bank_list";
    public static final String THIRD_PARTY_AUTHORIZATION = "third_party_authorization";
    public static final String CAMERA  = "camera";
    public static final String LANDSCAPE_CAMERA = "landscape_camera";
    public static final String MAIN  = "main";
    public static final String HOME  = "home";
    public static final String SPLASH  = "splash";
    public static final String BANNER  = "banner";
    public static final String WEB_VIEW  = "web_view";
    public static final String LOGIN  = "login";
    /**
     * The words are joined here ("verificationcode") rather than split by an underscore.
     */
    public static final String LOGIN_VERIFICATION_CODE  = "login_verificationcode";
    public static final String AUTHORIZATION_GUIDE_TOPUP  = "authorizationguide_topup";
    public static final String BANK_INFO  = "bank_info";
    public static final String CONTACTS_INFO  = "contacts_info";
    /**
     * Unlike the others, this value keeps an uppercase prefix, so any case-sensitive comparison
     * must use "KTP_info".
     */
    public static final String KTP_INFO  = "KTP_info";
    public static final String HAND_ID  = "hand_id";
    public static final String VERIFY_REALNAME  = "verify_realname";
    public static final String LOAN_RECORD  = "loan_record";
    public static final String PERSONAL_INFO  = "personal_info";
    public static final String AREA_HIERARCHY  = "area_hierarchy";
    public static final String SETTINGS  = "settings";
    public static final String LOAN_CONFIRM  = "loan_confirm";
    public static final String APPLICATION_SUCCESS  = "application_success";
    public static final String APPLICATION_FAIL  = "application_fail";
    public static final String VIEW_CONTRACT  = "view_contract";
    public static final String LIVENESS_GUIDE  = "liveness_guide";
    public static final String LIVENESS_SUCCESS  = "liveness_success";
    public static final String INFORMATION  = "information";
    public static final String REPAYMENT  = "repayment";
    public static final String EXTEND_RECORD  = "extend_record";
}
