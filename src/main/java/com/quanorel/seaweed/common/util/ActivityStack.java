/*
 * Tracks live activities in a static list in the order they were added, so the last entry counts
 * as the top. Callers add and remove activities themselves. The finish methods walk the list, call
 * finish on the activities they target and prune the list to match. Each change runs under a lock
 * on the list, and the copy-on-write list lets the finish loops remove entries without breaking
 * their iteration. openUrl is a separate helper that sends a URL out through an ACTION_VIEW
 * intent.
 */
package com.quanorel.seaweed.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quanorel.seaweed.common.core.constant.AppConfig;
import com.quanorel.seaweed.device.AppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStack {

    private static final List<Activity> activities = new CopyOnWriteArrayList<>();

    /**
     * 退出所有
     */
    public static void finishAll() {
        synchronized (activities) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    public static void finishOthers(Activity activity) {
        synchronized (activities) {
            for (Activity task : activities) {
                // Compared by reference, so only the exact instance passed in is kept.
                if (activity != task) {
                    task.finish();
                }
            }
            activities.clear();
            // The list ends up holding just this activity, even if it was not in the list before.
            activities.add(activity);
        }
    }

    /**
     * 退出所有排除其他
     */
    public static void finishExceptClasses(Class<?>... classes) {
        synchronized (activities) {
            for (Activity activity : activities) {
                boolean finish = true;
                for (Class<?> clazz : classes) {
                    // Exact class match, so a subclass of a listed class is still finished.
                    if (activity.getClass().equals(clazz)) {
                        finish = false;
                    }
                }
                if (finish) {
                    activity.finish();
                    // Removing here does not disturb the loop, because the iterator of a
                    // CopyOnWriteArrayList walks a snapshot.
                    activities.remove(activity);
                }
            }
        }
    }

    /**
     * 退出所有排除其他
     */
    public static void finishExceptNames(String... names) {
        synchronized (activities) {
            for (Activity activity : activities) {
                boolean finish = true;
                for (String name : names) {
                    // getName returns the package-qualified name, so names must be given in that
                    // form, not as simple class names.
                    if (activity.getClass().getName().equals(name)) {
                        finish = false;
                    }
                }
                if (finish) {
                    activity.finish();
                    activities.remove(activity);
                }
            }
        }
    }


    /**
     * 退出所有排除的
     */
    public static void finishAllExceptMain() {
        finishExceptNames(AppConfig.RETAINED_ACTIVITY_NAMES);
    }

    public static boolean hasActivity(Class<? extends Activity> clazz) {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(clazz)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Activity top() {
        // Returns null when the list is empty, otherwise the most recently added entry.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void add(Activity activity) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    public static void remove(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * 打开浏览器URL
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }
}
