/*
 * Shows toasts through one Toast kept in a static field, so a new message replaces the text on
 * screen instead of stacking another toast. Every overload passes its message to the four-argument
 * show.
 */
package com.ixletec.easy.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created on the first show with that call's Context; later calls only update its text and
     * duration.
     */
    static Toast toast;
    private ToastUtils() {
        // Throwing stops instantiation even through reflection.
        throw new AssertionError();
    }

    public static void show(Context context, int resId) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = Toast.makeText(context, text, duration);
            toast.show();
        }

    }
    /**
     * Hides the current toast but keeps the instance, so the next show reuses it.
     */
    public static void toastCancel(){
        if (toast != null)
            toast.cancel();
    }
}
