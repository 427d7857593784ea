package com.ixletec.easy;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen. It registers with no activity list itself: screens that must be closed
 * together call ActivityCollector.addActivity or ActivityStack.pushActivity on their own.
 */
public class BaseActivity extends FragmentActivity {

    public Context getContext() {
        return this;
    }
}
