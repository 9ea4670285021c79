/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * loads an image (http(s) URL, or a file path, plain or file://) off the main thread, keeps it in a memory cache
 * keyed by the uri, and hands it to the main thread: to the BitmapLoadCallBack, or, without one, into the view
 * (ImageView bitmap, else background). Only the latest display() of a view is delivered to it. While paused
 * (PauseOnScrollListener) new loads wait and start on resume. There is no disk cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "BitmapUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private final LruCache<String, Bitmap> memoryCache;
    /** The latest display() of each view (main thread only). */
    private final Map<View, Object> latest = new WeakHashMap<View, Object>();
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean paused;

    public BitmapUtils(Context context) {
        // an eighth of the heap, in KB
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public void display(View container, String uri) {
        display(container, uri, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View view, String u, Bitmap bitmap, BitmapDisplayConfig c, BitmapLoadFrom from) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }

            @Override
            public void onLoadFailed(View view, String u, Drawable drawable) {
            }
        });
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Object request = new Object();
        latest.put(container, request);
        Bitmap cached = getBitmapFromMemCache(uri, null);
        if (cached != null || uri == null || uri.isEmpty()) {
            onMain(() -> deliver(container, uri, cached, callBack, BitmapLoadFrom.MEMORY_CACHE, request));
            return;
        }
        Runnable load = () -> {
            Bitmap bitmap = null;
            try {
                bitmap = load(uri);
            } catch (Exception e) {
                LogUtils.d("load " + uri + ": " + e);
            }
            if (bitmap != null) {
                memoryCache.put(uri, bitmap);
            }
            final Bitmap result = bitmap;
            onMain(() -> deliver(container, uri, result, callBack, BitmapLoadFrom.URI, request));
        };
        synchronized (waiting) {
            if (paused) {
                waiting.add(load);
                return;
            }
        }
        LOADER.execute(load);
    }

    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(uri);
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(uri);
            return null;
        }
        return bitmap;
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    /** Memory is the only cache here. */
    public void clearCache() {
        clearMemoryCache();
    }

    /** Loads asked for from now on wait until resumeTask(). */
    public void pauseTask() {
        synchronized (waiting) {
            paused = true;
        }
    }

    public void resumeTask() {
        List<Runnable> ready;
        synchronized (waiting) {
            paused = false;
            ready = new ArrayList<Runnable>(waiting);
            waiting.clear();
        }
        for (Runnable load : ready) {
            LOADER.execute(load);
        }
    }

    private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack,
            BitmapLoadFrom from, Object request) {
        if (latest.get(container) != request) {
            return; // the view has since been asked to show another image
        }
        latest.remove(container);
        if (bitmap != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else {
            callBack.onLoadFailed(container, uri, null);
        }
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static Bitmap load(String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpHandler.escape(uri)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        }
        File file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
