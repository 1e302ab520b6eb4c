/*
 * Records analytics events under a fixed, non-empty logger name by passing each event, its
 * arguments and a shared property map to RLog. Every public log method goes through log, which
 * first refreshes the is_old_user property when a user is logged in. Properties merged in by
 * addProperties stay in the same map and are sent with each later event. Timers go to RLog under
 * the same name.
 */
package com.quanorel.seaweed.common.analytics;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.common.user.manager.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogger {

    private final String name;
    private final Map<String, String> properties = new HashMap<>();
    private boolean hasFragments;

    public EventLogger(String loggerName) {
        // TextUtils.isEmpty is true for both null and "", so either value throws here.
        if (TextUtils.isEmpty(loggerName)) {
            throw new IllegalArgumentException("每个Log对象都必须指定一个非空的名称");
        }
        name = loggerName;
    }

    private void log(String loggerName, String event, Object... args) {
        // The entry stays in the map for later calls, since nothing here removes it.
        if (UserManager.getInstance().isLoggedIn()){
            properties.put("is_old_user", String.valueOf(UserManager.getInstance().getUser().isOldUser));
        }
        RLog.logVerbose(loggerName, event, args, properties);
    }

    public void logClick(String event, Object... args) {
        // The suffix marks clicks: event "submit" is logged as "submit_click".
        log(name, event + "_click", args);
    }

    public void logYearMonth(String event, int year, int month) {
        log(name, event, "year", year, "month", month);
    }

    public void logValue(String event, int value) {
        // The event name is sent twice, once as the event and again as the "type" argument.
        log(name, event, "type", event, "value", value);
    }

    public void logEvent(String event, Object... args) {
        log(name, event, args);
    }

    public void logClose() {
        log(name, "close");
    }

    public void logOpen() {
        log(name, "open");
    }

    public void onFragmentsChanged(FragmentManager manager) {
    }

    public void checkFragments(FragmentManager manager) {
        if (manager != null) {
            List<Fragment> fragmentList = manager.getFragments();
            hasFragments = fragmentList != null && !fragmentList.isEmpty();
        }
    }

    public void startTimer(String event) {
        RLog.startDefaultTimer(name, event);
    }

    public void endTimer(String event) {
        RLog.endTimer(name, event);
    }

    public void addProperties(Map<String, String> properties) {
        // Null or empty input is ignored, and keys already present are overwritten.
        if (properties != null && !properties.isEmpty()) {
            this.properties.putAll(properties);
        }
    }
}
