/*
 * Base fragment that sends analytics either to its own EventLogger, built only when a page name is
 * given, or else to the host SWBaseActivity captured in onAttach. onCreate opens the page record
 * with properties from getPageParams. The pause, resume, hidden and visible-hint callbacks all
 * funnel into trackVisibility. Activity launches get the same slide-in transition the base
 * activity uses.
 */
package com.quanorel.seaweed.common.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quanorel.seaweed.base.log.AdjustTracker;
import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.common.analytics.EventLogger;
import com.quanorel.android.init.logging.AppLogger;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    /**
     * May be null; then pageTracker is null too, and each log call below falls back to the host
     * activity.
     */
    private final String pageName;
    protected final EventLogger pageTracker;
    /**
     * Set in onAttach only when the host extends SWBaseActivity; stays null otherwise.
     */
    protected SWBaseActivity activity;

    public BaseFragment() {
        this(null);
    }

    public BaseFragment(String pageName) {
        if (pageName != null) {
            this.pageName = pageName;
            pageTracker = new EventLogger(pageName);
        } else {
            this.pageName = null;
            pageTracker = null;
        }
    }

    public void logEvent(String eventName) {
        logEventWithBundle(eventName, null);
    }

    /**
     * The bundle is not forwarded; only the page name, which may be null, and the event name reach
     * AdjustTracker.
     */
    public void logEventWithBundle(String eventName, Bundle bundle) {
        AdjustTracker.INSTANCE.trackEvent(pageName, eventName);
    }

    /**
     * With neither a tracker nor an SWBaseActivity host, the event is dropped. The fallback,
     * logPageEvent, also records a click, so both paths log the same kind of event.
     */
    public void logEventArgs(String eventName, Object... nameValuePairs) {
        if (pageTracker != null) {
            pageTracker.logClick(eventName, nameValuePairs);
        } else if (activity != null) {
            activity.logPageEvent(eventName, nameValuePairs);
        }
    }

    /**
     * Same fallback as logEventArgs; the activity side also ends in logYearMonth.
     */
    public void logEventRange(String eventName, int processBegin, int processEnd) {
        if (pageTracker != null) {
            pageTracker.logYearMonth(eventName, processBegin, processEnd);
        } else if (activity != null) {
            activity.logPageRange(eventName, processBegin, processEnd);
        }
    }

    public void logEventValue(String eventName, int value) {
        if (pageTracker != null) {
            pageTracker.logValue(eventName, value);
        } else if (activity != null) {
            activity.logEventValue(eventName, value);
        }
    }

    public void logEventFormatted(String eventName, Object... nameValuePairs) {
        if (pageTracker != null) {
            pageTracker.logEvent(eventName, nameValuePairs);
        } else if (activity != null) {
            activity.logEventArgs(eventName, nameValuePairs);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SWBaseActivity) {
            activity = (SWBaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pageTracker != null) {
            // getPageParams returns null unless overridden; its result is attached before logOpen
            // so the open record carries it.
            Map<String, String> params = getPageParams(this.getArguments());
            pageTracker.addProperties(params);
            pageTracker.logOpen();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLogger.info("UMENG -> Fragment [" + this.pageName + " : hidden = " +
                String.valueOf(hidden) + "]");
        trackVisibility(!hidden, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.info("UMENG -> Fragment [" + this.pageName + " : onPause]");
        // Only a fragment that is both marked visible and not hidden reports, so a page kept
        // resumed behind another tab or hidden by a transaction is not counted as shown or left.
        if (this.getUserVisibleHint() && !this.isHidden()) {
            trackVisibility(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info("UMENG -> Fragment [" + this.pageName + " : onResume]");
        if (this.getUserVisibleHint() && !this.isHidden()) {
            trackVisibility(true, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before resume, the change is left for onResume to report. After resume this is the only
        // signal, hence isSetVisibleHint is true.
        if (this.isResumed()) {
            trackVisibility(isVisibleToUser, true);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        activity.overridePendingTransition(
                R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(
                R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Hook for subclasses to turn fragment arguments into page properties; null means none.
     */
    public Map<String, String> getPageParams(Bundle bundle) {
        return null;
    }

    /**
     * Only writes log lines, and only when a tracker exists. visible chooses display or hidden,
     * and the flag records which callback caused the change.
     */
    public void trackVisibility(boolean visible, boolean isSetVisibleHint) {
        if (pageTracker != null) {
            if (visible) {
                AppLogger.infoTag("UmengPageTrack", this.pageName +
                        " - display - " + (isSetVisibleHint ? "setUserVisibleHint" : "onResume"));
            } else {
                AppLogger.infoTag("UmengPageTrack", this.pageName +
                        " - hidden - " + (isSetVisibleHint ? "setUserVisibleHint" : "onPause"));
            }
        }
    }
}
