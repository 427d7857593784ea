package com.ixletec.easy.ui.Administration.imagesTools;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.ixletec.easy.ui.Administration.tools.EditData;

/**
 * Loads one park picture (a server URL or a local file path) as ImageLoader3 does, and keeps the
 * bitmap in EditData under position, where the upload reads it.
 */
public class ImageLoader extends ImageLoader3 {

    public ImageLoader(Context context, ImageView imageView, ContentLoadingProgressBar progressBar, int position) {
        super(context, imageView, progressBar);
        // A failed load keeps nothing for this position.
        setImageLoadHandler(bitmap -> {
            if (bitmap != null) {
                EditData.getInstance(context).setBitmaps(position, bitmap);
            }
        });
    }
}
