/* Stand-in for the xUtils 2 library (com.lidroid.xutils): BitmapUtils, which loads an image from its
 * URL on a background thread and shows it in an ImageView on the main thread, with a memory cache
 * shared by all instances. Written from the app's calls; not the library's code. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The address each view is waiting for; touched on the main thread only. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /** The images go straight into the views, so the context is not needed. */
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    /** Drops every image held in the memory cache, so the next display loads it again. */
    public void clearCache() {
        MEMORY_CACHE.evictAll();
    }

    /** Shows the image at uri (the app's are the server's http URLs) in container. */
    public void display(final ImageView container, final String uri) {
        if (TextUtils.isEmpty(uri)) {
            PENDING.remove(container);
            showFailed(container);
            return;
        }
        Bitmap cached = MEMORY_CACHE.get(uri);
        if (cached != null) {
            PENDING.remove(container);
            container.setImageBitmap(cached);
            return;
        }
        PENDING.put(container, uri);
        if (loadingImage != 0) {
            container.setImageResource(loadingImage);
        }
        final Bitmap.Config config = bitmapConfig;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, config);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            MEMORY_CACHE.put(uri, bitmap);
                        }
                        // A view reused for another address meanwhile keeps its newer image.
                        if (!uri.equals(PENDING.get(container))) {
                            return;
                        }
                        PENDING.remove(container);
                        if (bitmap != null) {
                            container.setImageBitmap(bitmap);
                        } else {
                            showFailed(container);
                        }
                    }
                });
            }
        });
    }

    private void showFailed(ImageView container) {
        if (loadFailedImage != 0) {
            container.setImageResource(loadFailedImage);
        }
    }

    private static Bitmap load(String uri, Bitmap.Config config) {
        try {
            URLConnection conn = new URL(uri).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = in.readAllBytes();
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = config;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (IOException e) {
            return null;
        }
    }
}
