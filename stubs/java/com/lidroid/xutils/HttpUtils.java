/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), not served by Maven Central.
 * Real HTTP over java.net.HttpURLConnection on a background thread; the callback methods run on the
 * Android main thread (onStart, onLoading, then onSuccess or onFailure).
 * - GET: the query parameters go on the URL; body parameters are not sent.
 * - POST: the query parameters go on the URL; the body is multipart/form-data when a file parameter is
 *   present, else application/x-www-form-urlencoded (UTF-8).
 * - An HTTP status outside 2xx, a bad URL or an I/O error ends in onFailure(HttpException, message).
 * - Cache: with an expiry set (configCurrentHttpCacheExpiry, else configDefaultHttpCacheExpiry), a GET
 *   repeated on the same HttpUtils within that many milliseconds of its last successful answer gets that
 *   answer again without a request. Without an expiry nothing is cached.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final String CHARSET = "UTF-8";
    private static final int CHUNK = 8 * 1024;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    /**
     * Without configuration this stub caches nothing, because the default expiry is 0, while
     * xUtils gives GET answers a default cache time of one minute.
     */
    private long defaultCacheExpiry;
    private long currentCacheExpiry = -1;

    /** GET answers by full URL: { time of the answer, body }. */
    private final Map<String, Object[]> cache = new HashMap<String, Object[]>();

    /** How long (ms) a successful GET answer of this HttpUtils is given again for the same URL. */
    public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentCacheExpiry = currRequestExpiry;
    }

    /** The cache time (ms) of this HttpUtils when no current one is set. */
    public void configDefaultHttpCacheExpiry(long defaultExpiry) {
        this.defaultCacheExpiry = defaultExpiry;
    }

    /** Connect timeout (ms). */
    public void configTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /** Read timeout (ms). */
    public void configSoTimeout(int timeout) {
        this.soTimeout = timeout;
    }

    /**
     * Both send methods return nothing in this stub, unlike xUtils, where send returns an
     * HttpHandler that can cancel the request.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Sends the request on a background thread. callBack may be null (the answer is then dropped).
     * T is the body as a String (a callback declared for another type gets the String all the same).
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        postStart(main, callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String fullUrl = null;
                try {
                    fullUrl = withQuery(url, params);
                    boolean isGet = method == HttpRequest.HttpMethod.GET;
                    if (isGet) {
                        String cached = cached(fullUrl);
                        if (cached != null) {
                            postSuccess(main, callBack, 200, cached);
                            return;
                        }
                    }
                    HttpURLConnection conn = open(fullUrl, method.name());
                    if (!isGet) {
                        writeBody(conn, params, main, callBack);
                    }
                    int status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        String message = conn.getResponseMessage();
                        InputStream err = conn.getErrorStream();
                        if (err != null) {
                            err.close();
                        }
                        conn.disconnect();
                        // Only the reason phrase goes into the HttpException here, while xUtils
                        // also passes the HTTP status code, so the code cannot be read back from
                        // the exception.
                        postFailure(main, callBack, new HttpException(message), message);
                        return;
                    }
                    String body;
                    InputStream in = conn.getInputStream();
                    try {
                        body = new String(readAll(in), charsetOf(conn.getContentType()));
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                    if (isGet) {
                        synchronized (cache) {
                            cache.put(fullUrl, new Object[]{System.currentTimeMillis(), body});
                        }
                    }
                    postSuccess(main, callBack, status, body);
                } catch (Exception e) {
                    postFailure(main, callBack, new HttpException(e), String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Downloads url (GET) into the file target on a background thread; onLoading reports the bytes
     * received (isUploading false) and onSuccess gets the File. With autoRename the file takes the
     * name that the reply's Content-Disposition gives, in target's folder. Resuming is not kept:
     * every download starts from the first byte.
     */
    public void download(final String url, final String target, boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // The method returns nothing in this stub, so a running download cannot be cancelled,
        // unlike xUtils, whose download returns an HttpHandler.
        final Handler main = new Handler(Looper.getMainLooper());
        postStart(main, callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, "GET");
                    int status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        String message = conn.getResponseMessage();
                        conn.disconnect();
                        postFailure(main, callBack, new HttpException(message), message);
                        return;
                    }
                    File file = new File(target);
                    String disposition = conn.getHeaderField("Content-Disposition");
                    if (autoRename && disposition != null && disposition.contains("filename=")) {
                        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                        file = new File(file.getParentFile(), name);
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long total = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[CHUNK];
                        long current = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            // A progress callback is posted for every chunk of up to 8 KB in this
                            // stub, while xUtils spaces its onLoading calls by the callback's
                            // rate, by default at most about once a second.
                            postLoading(main, callBack, total, current, false);
                        }
                    } finally {
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    postSuccess(main, callBack, status, file);
                } catch (Exception e) {
                    postFailure(main, callBack, new HttpException(e), String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private String cached(String fullUrl) {
        long expiry = currentCacheExpiry >= 0 ? currentCacheExpiry : defaultCacheExpiry;
        if (expiry <= 0) {
            return null;
        }
        synchronized (cache) {
            Object[] entry = cache.get(fullUrl);
            if (entry != null && System.currentTimeMillis() - (Long) entry[0] < expiry) {
                return (String) entry[1];
            }
        }
        return null;
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    private static String withQuery(String url, RequestParams params) throws UnsupportedEncodingException {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        sb.append(formEncode(params.getQueryStringParams()));
        return sb.toString();
    }

    private static String formEncode(List<NameValuePair> pairs) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
            if (p.getValue() != null) {
                sb.append(URLEncoder.encode(p.getValue(), CHARSET));
            }
        }
        return sb.toString();
    }

    private <T> void writeBody(HttpURLConnection conn, RequestParams params, Handler main,
                               RequestCallBack<T> callBack) throws IOException {
        byte[] body;
        if (params != null && !params.getFileParams().isEmpty()) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(params, boundary);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            body = params == null ? new byte[0] : formEncode(params.getBodyParams()).getBytes(CHARSET);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            int current = 0;
            while (current < body.length) {
                int n = Math.min(CHUNK, body.length - current);
                out.write(body, current, n);
                current += n;
                postLoading(main, callBack, body.length, current, true);
            }
        } finally {
            out.close();
        }
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (NameValuePair p : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n"
                    + "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
            if (p.getValue() != null) {
                out.write(p.getValue().getBytes(CHARSET));
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        for (RequestParams.FileParam f : params.getFileParams()) {
            String mime = f.mimeType != null ? f.mimeType : "application/octet-stream";
            String nameCharset = f.charset != null ? f.charset : CHARSET;
            out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
            out.write(("Content-Disposition: form-data; name=\"" + f.name + "\"; filename=\"" + f.file.getName() + "\"\r\n")
                    .getBytes(nameCharset));
            out.write(("Content-Type: " + mime + "\r\n\r\n").getBytes(CHARSET));
            out.write(Files.readAllBytes(f.file.toPath()));
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[CHUNK];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return CHARSET;
    }

    private static <T> void postStart(Handler main, final RequestCallBack<T> callBack) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private static <T> void postLoading(Handler main, final RequestCallBack<T> callBack, final long total,
                                        final long current, final boolean isUploading) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void postSuccess(Handler main, final RequestCallBack<T> callBack, final int status,
                                        final Object result) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(status, (T) result));
            }
        });
    }

    private static <T> void postFailure(Handler main, final RequestCallBack<T> callBack, final HttpException error,
                                        final String msg) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
