/*
 * Loads one image by URL off the main thread and reports the outcome to an optional callback.
 * doInBackground calls loadImage, which fetches the image synchronously through Universal Image
 * Loader with memory and disk caching. onPostExecute then casts the result to Bitmap and passes it
 * to onImageLoaded. That method calls onSuccess for a bitmap and onFailure for null. setCallback
 * returns the task so the call can be chained before execute.
 */
package com.drabetro.cloud.gservice.stats;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nortato.util.StringUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadTask extends AsyncTask {

    private String url;

    public ImageLoadTask(String url) {
        this.url = url;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadImage();
    }

    /**
     * Yields null, and so a failure callback, when the task is cancelled, the URL is empty, or the
     * load throws.
     */
    protected Bitmap loadImage(String... params) {
        if (isCancelled()) {
            return null;
        } else {
            try {
                Bitmap bitmap = null;
                if (!StringUtils2.isEmpty(url)) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .build();
                    bitmap = ImageLoader.getInstance().loadImageSync(this.url, options);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onImageLoaded((Bitmap) result);
    }

    /**
     * Runs on the main thread after the background load. Without a callback, the result is
     * dropped.
     */
    protected void onImageLoaded(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (callback != null) {
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onFailure();
            }
        }
    }

    public interface Callback2 {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

    /**
     * Stays null unless setCallback is called. It must be set before the task finishes to take
     * effect.
     */
    private Callback2 callback;

    public ImageLoadTask setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

}
