package com.ixletec.easy.ui.Administration.imagesTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.bumptech.glide.Glide;
import com.ixletec.easy.ui.Administration.tools.EditData;

import java.util.concurrent.ExecutionException;

/**
 * Loads one park picture (a server URL or a local file path) off the main thread into imageView
 * and keeps the bitmap in EditData under position, where the upload reads it.
 */
public class ImageLoader extends AsyncTask<String, Integer, Bitmap> {
    /** Longest side kept, so a camera photo is not uploaded at full size. */
    private static final int MAX_SIDE = 1280;

    Context context;
    ImageView imageView;
    ContentLoadingProgressBar progressBar;
    int position;

    public ImageLoader(Context context, ImageView imageView, ContentLoadingProgressBar progressBar, int position) {
        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        String src = strings[0];
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(src)
                    .submit(MAX_SIDE, MAX_SIDE)
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A failed load keeps nothing for this position.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            EditData.getInstance(context).setBitmaps(position, bitmap);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
