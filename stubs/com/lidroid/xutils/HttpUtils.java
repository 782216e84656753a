/* Stand-in for the xUtils 2 library (com.lidroid.xutils): HttpUtils, which sends a request with
 * HttpURLConnection on a background thread and hands the reply body, read as UTF-8 text, to the
 * RequestCallBack on the main thread. Fields go url-encoded, or as multipart/form-data when a
 * File was added; such a body is written at once and reported by one onLoading. Written from the
 * app's calls; not the library's code. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each send posts onStart to the main thread, runs the request on a daemon thread from a shared
 * pool, and then posts onSuccess with the reply text or onFailure to the main thread; a status of
 * 300 or more, or any IOException, ends in onFailure.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    public HttpUtils() {
    }

    /**
     * Sets how long a reply of the next request may be served from the cache. Only GET replies are
     * cached; POST replies never are, so for the requests this app sends the value changes nothing.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        return this;
    }

    /**
     * In xUtils, send returns an HttpHandler that can cancel the request; this stub returns
     * nothing, so a request cannot be cancelled once it is sent.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    @SuppressWarnings("unchecked")
                    final T body = (T) execute(method, url, params, callBack, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(body));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<?> callBack, Handler main) throws HttpException {
        HttpURLConnection conn = null;
        try {
            byte[] body;
            String contentType;
            if (params.hasFile()) {
                String boundary = "----xUtilsBoundary" + UUID.randomUUID().toString().replace("-", "");
                body = multipart(params, boundary);
                contentType = "multipart/form-data; boundary=" + boundary;
            } else {
                body = urlEncoded(params).getBytes(StandardCharsets.UTF_8);
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setFixedLengthStreamingMode(body.length);

            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (params.hasFile()) {
                final long total = body.length;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, total, true);
                    }
                });
            }

            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String urlEncoded(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Part part : params.getParts()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = part.value == null ? "" : part.value.toString();
            sb.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestParams.Part part : params.getParts()) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            if (part.value instanceof File) {
                File file = (File) part.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("Content-Disposition: form-data; name=\"").append(part.name)
                        .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: ")
                        .append(type != null ? type : "application/octet-stream").append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    out.write(in.readAllBytes());
                } finally {
                    in.close();
                }
            } else {
                head.append("Content-Disposition: form-data; name=\"").append(part.name).append("\"\r\n");
                head.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                if (part.value != null) {
                    head.append(part.value);
                }
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
