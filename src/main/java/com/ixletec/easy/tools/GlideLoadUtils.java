/*
 * Lazily created singleton with no state of its own. glideLoad starts an asynchronous Glide load
 * of url into the view, bound to the lifecycle of the context passed in.
 */
package com.ixletec.easy.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideLoadUtils {
    private static GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    /** errorResId is shown when the load fails. */
    public void glideLoad(Context context, String url, ImageView imageView, int errorResId) {
        Glide.with(context).load(url).error(errorResId).into(imageView);
    }
}
