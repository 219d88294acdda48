package com.bridaria.todayhot.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bridaria.todayhot.utils.FileUtil;

import java.io.File;

/**
 * Holds the process-wide Volley request queue and the image loader with its in-memory cache, which
 * falls back on the pictures the offline download saved.
 */
public class VolleyHelper {
    private static VolleyHelper sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyHelper(Context ctx) {
        mRequestQueue = Volley.newRequestQueue(ctx);
        // An eighth of the heap, counted in kilobytes.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // The limit and sizeOf must stay in the same unit, kilobytes. For example, a 256 MB max
        // heap gives 262144 / 8 = 32768 KB.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Rounded down, so a bitmap under 1 KB counts as 0 against the limit.
                return bitmap.getByteCount() / 1024;
            }
        };
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                Bitmap bitmap = cache.get(key);
                if (bitmap == null) {
                    // Else the offline download's file of the URL, which follows
                    // "#W<maxWidth>#H<maxHeight>#S<scaleType>" in the key.
                    File file = FileUtil.getOfflineFile(key.replaceFirst("^#W\\d+#H\\d+#S\\d+", ""));
                    if (file.exists()) {
                        // The decoded file is not put into the memory cache, so every miss reads
                        // the file again. A null from decodeFile counts as a miss to ImageLoader,
                        // which then fetches from the network.
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                }
                return bitmap;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Keeps only the application context, so an activity passed in is not held.
     */
    public static synchronized VolleyHelper getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new VolleyHelper(ctx.getApplicationContext());
        }
        return sInstance;
    }

    public <T> Request<T> add(Request<T> request) {
        // Returns the same request, so callers can keep it and cancel it later.
        return mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
