/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * one request of HttpUtils.send. It runs on a small shared pool with java.net.HttpURLConnection and hands the
 * outcome to the main thread: onSuccess (2xx, body as text), onFailure (other status or an exception), or,
 * after cancel(), onCancelled. Exactly one of the three is called.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpHandler {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final int timeoutMs;
    private final RequestCallBack<Object> callBack;
    /** Set by whichever comes first: the delivery of the outcome or cancel(). */
    private final AtomicBoolean finished = new AtomicBoolean();

    /** Starts the request at once. */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler(HttpRequest.HttpMethod method, String url, int timeoutMs, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.timeoutMs = timeoutMs;
        this.callBack = (RequestCallBack<Object>) callBack;
        EXECUTOR.execute(this::request);
    }

    public void cancel() {
        if (finished.compareAndSet(false, true)) {
            post(callBack::onCancelled);
        }
    }

    private void request() {
        if (finished.get()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(escape(url)).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method.name());
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                final String body = read(connection.getInputStream());
                deliver(() -> callBack.onSuccess(new ResponseInfo<Object>(body)));
            } else {
                final String msg = code + " " + connection.getResponseMessage();
                deliver(() -> callBack.onFailure(new HttpException(code, msg), msg));
            }
        } catch (Exception e) {
            deliver(() -> callBack.onFailure(new HttpException(e), e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(final Runnable outcome) {
        post(() -> {
            if (finished.compareAndSet(false, true)) {
                outcome.run();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The app puts raw text (Chinese category names) into URLs: send those characters as UTF-8 %XX. */
    public static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            if (c <= 0x20 || c >= 0x7F) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
