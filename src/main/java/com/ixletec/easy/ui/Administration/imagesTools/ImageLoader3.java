/*
 * Loads one image URL into an ImageView off the main thread through Glide. The progress bar is
 * shown when the task is constructed and hidden when it finishes. An optional handler then
 * receives the bitmap, which is null on failure.
 */
package com.ixletec.easy.ui.Administration.imagesTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

public class ImageLoader3 extends AsyncTask<String, Integer, Bitmap> {
    Context context;
    ImageView imageView;
    ContentLoadingProgressBar progressBar;

    /**
     * The progress bar appears here rather than in onPreExecute, so it is visible even before
     * execute is called.
     */
    public ImageLoader3(Context context, ImageView imageView, ContentLoadingProgressBar progressBar) {
        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // execute must be given at least one string; any extra strings are ignored.
        String src = strings[0];
        try {
            // submit().get() blocks the background thread until Glide finishes decoding.
            return Glide.with(context)
                    .asBitmap()
                    .load(src)
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Either failure yields null, which onPostExecute treats as no image.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressBar != null) {
            progressBar.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // On failure the ImageView keeps its previous content, but the handler below is still
        // called, with null.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (imageLoadHandler != null) {
            imageLoadHandler.imageLoadHandler(bitmap);
        }
    }

    public interface ImageLoadHandler {
        void imageLoadHandler(Bitmap bitmap);
    }

    ImageLoadHandler imageLoadHandler;

    public void setImageLoadHandler(ImageLoadHandler imageLoadHandler) {
        this.imageLoadHandler = imageLoadHandler;
    }
}
