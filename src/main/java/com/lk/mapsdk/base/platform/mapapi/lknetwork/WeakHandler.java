/*
 * Wraps a Handler bound to the main looper, so runnables posted from any thread run later on the
 * main thread.
 */
package com.lk.mapsdk.base.platform.mapapi.lknetwork;

import android.os.Handler;
import android.os.Looper;

/**
 * 把网络线程上的结果切回主线程。任务在执行前由主线程消息队列持有
 */
public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable runnable) {
        // Returns false when the main looper's queue cannot accept the runnable, in which case it
        // never runs.
        return handler.post(runnable);
    }
}
