package com.ixletec.easy.ui.Administration.imagesTools;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a park's card image, as ImageLoader3 does without a progress bar or handler. A failed load
 * leaves the current image in place.
 */
public class ImageLoader2 extends ImageLoader3 {

    public ImageLoader2(Context context, ImageView imageView, int position) {
        super(context, imageView, null);
    }
}
