package com.ixletec.easy.ui.Administration.imagesTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.bumptech.glide.Glide;
import com.ixletec.easy.ui.Administration.tools.EditData;

import java.util.concurrent.ExecutionException;

/**
 * Loads one park picture (a server URL or a local file path) as ImageLoader3 does, and keeps the
 * bitmap in EditData under position, where the upload reads it.
 */
public class ImageLoader extends ImageLoader3 {
    /** Longest side kept, so a camera photo is not uploaded at full size. */
    private static final int MAX_SIDE = 1280;

    public ImageLoader(Context context, ImageView imageView, ContentLoadingProgressBar progressBar, int position) {
        super(context, imageView, progressBar);
        // A failed load keeps nothing for this position.
        setImageLoadHandler(bitmap -> {
            if (bitmap != null) {
                EditData.getInstance(context).setBitmaps(position, bitmap);
            }
        });
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(strings[0])
                    .submit(MAX_SIDE, MAX_SIDE)
                    .get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
