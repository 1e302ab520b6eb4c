/*
 * Fetches the app configs with no parameters. Gson leaves homePopupWindow or upgrade null when the
 * reply omits it.
 */
package com.quanorel.seaweed.common.main.request;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * App-wide settings from the server: the notice shown in a popup on the home page and, when a
 * newer version than the one sent exists, the upgrade offer. Either may be null.
 */
public class SWAppConfigs implements Serializable {
    /**
     * The JSON key is home_popup_window, while upgrade and the inner fields use their own names.
     */
    @SerializedName("home_popup_window")
    public Notice homePopupWindow;
    public Upgrade upgrade;

    public static class Notice implements Serializable {
        public String title;
        public String content;
    }

    public static class Upgrade implements Serializable {
        /**
         * version is text, as the server sends it.
         */
        public String version;
        public String url;
    }

    public static class Request extends ApiRequest<SWAppConfigs> {
        public Request() {
            super("app", "configs", SWAppConfigs.class);
        }
    }
}
