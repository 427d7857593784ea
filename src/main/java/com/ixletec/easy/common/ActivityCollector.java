/*
 * Static registry of screens: addActivity appends each screen it is given, even one already
 * listed. finishAll finishes each screen not already finishing, then empties the list so it can
 * fill again.
 */
package com.ixletec.easy.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens registered here are all closed by finishAll, e.g. on logout.
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
