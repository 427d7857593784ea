package com.ixletec.easy.tools;

/**
 * Debounce: a second tap on the same view id within MIN_DELAY is refused.
 */
public class ClickUtil {
    private static final long MIN_DELAY = 800;
    private static int lastId = -1;
    private static long lastTime;

    public static boolean isValid(int viewId) {
        long now = System.currentTimeMillis();
        if (viewId == lastId && now - lastTime < MIN_DELAY) {
            return false;
        }
        lastId = viewId;
        lastTime = now;
        return true;
    }
}
