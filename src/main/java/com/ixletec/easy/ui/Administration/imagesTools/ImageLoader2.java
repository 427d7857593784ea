package com.ixletec.easy.ui.Administration.imagesTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

/**
 * Loads one image URL through Glide off the main thread into imageView. A failed load leaves the
 * current image in place.
 */
public class ImageLoader2 extends AsyncTask<String, Integer, Bitmap> {
    Context context;
    ImageView imageView;
    int position;

    public ImageLoader2(Context context, ImageView imageView, int position) {
        this.context = context;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        String src = strings[0];
        try {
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
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
