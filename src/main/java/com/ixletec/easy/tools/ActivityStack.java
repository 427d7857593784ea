/*
 * Lazily created singleton around a stack of screens: pushActivity adds a screen, and
 * clearAllActivity finishes them newest first.
 */
package com.ixletec.easy.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * Screens pushed here are closed together by clearAllActivity.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getScreenManager() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void clearAllActivity() {
        // Every screen is popped, including ones already finishing, so the stack ends empty and
        // keeps no stale references.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
