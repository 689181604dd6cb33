/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.HttpHandler: one request of HttpUtils. It runs on
 * HttpUtils' thread pool over HttpURLConnection (headers and body entity of the RequestParams, the
 * connect/read timeout of HttpUtils), reads the answer as text (or into a file for downloads) and
 * reports onStart, onLoading, onSuccess/onFailure or onCancelled on the main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /**
     * The gap between onLoading reports is fixed at one second in this stub, while xUtils'
     * HttpHandler takes it from the rate set on the RequestCallBack, which defaults to one second.
     */
    private static final long LOADING_RATE = 1000;
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private volatile RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private boolean finished;
    private long lastLoadingTime;

    private HttpCache cache;
    private long cacheExpiry;
    private String target;
    private boolean autoResume;
    private boolean autoRename;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       int timeout) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.timeout = timeout;
    }

    public void useCache(HttpCache cache, long expiry) {
        this.cache = cache;
        this.cacheExpiry = expiry;
    }

    public void downloadTo(String target, boolean autoResume, boolean autoRename) {
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the request; the callback then gets onCancelled instead of onSuccess/onFailure. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (finish(State.CANCELLED) && callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                if (!finished && callBack != null) {
                    callBack.onStart();
                }
            }
        });
        try {
            Object result;
            int statusCode = 200;
            boolean fromCache = false;
            // This stub reads and writes the cache for any request method when nothing is being
            // downloaded, while xUtils by default caches only GET answers.
            String cached = cache != null && target == null ? cache.get(url) : null;
            if (cached != null) {
                result = cached;
                fromCache = true;
            } else if (target != null) {
                result = download();
            } else {
                HttpURLConnection conn = open(url);
                statusCode = conn.getResponseCode();
                checkStatus(conn, statusCode);
                String text = readText(conn);
                if (cache != null) {
                    cache.put(url, text, cacheExpiry);
                }
                result = text;
            }
            succeed(statusCode, result, fromCache);
        } catch (HttpException e) {
            fail(e);
        } catch (IOException e) {
            fail(new HttpException(e));
        } catch (RuntimeException e) {
            fail(new HttpException(e));
        } finally {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        conn.setUseCaches(false);
        boolean contentTypeSet = false;
        if (params != null) {
            for (String[] header : params.headers) {
                conn.addRequestProperty(header[0], header[1]);
                contentTypeSet |= "Content-Type".equalsIgnoreCase(header[0]);
            }
        }
        HttpEntity entity = params == null ? null : params.bodyEntity;
        if (entity != null && method != HttpRequest.HttpMethod.GET) {
            Header contentType = entity.getContentType();
            if (!contentTypeSet && contentType != null) {
                conn.setRequestProperty("Content-Type", contentType.getValue());
            }
            Header encoding = entity.getContentEncoding();
            if (encoding != null) {
                conn.setRequestProperty("Content-Encoding", encoding.getValue());
            }
            final long length = entity.getContentLength();
            conn.setDoOutput(true);
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            } else {
                conn.setChunkedStreamingMode(0);
            }
            OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
                private long sent;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    sent += len;
                    loading(length, sent, true, false);
                }
            };
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
            loading(length, length, true, true);
        }
        return conn;
    }

    private void checkStatus(HttpURLConnection conn, int statusCode) throws HttpException, IOException {
        if (statusCode >= 300) {
            String message = conn.getResponseMessage();
            throw new HttpException(statusCode, message != null ? message : "HTTP " + statusCode);
        }
    }

    private String readText(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            copy(in, bytes, conn.getContentLength(), 0);
        } finally {
            in.close();
        }
        String charset = "UTF-8";
        String contentType = conn.getContentType();
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find() && Charset.isSupported(m.group(1))) {
                charset = m.group(1);
            }
        }
        return new String(bytes.toByteArray(), charset);
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        long start = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int statusCode = conn.getResponseCode();
        // In this stub, a 416 answer to a resumed download counts as success and returns the
        // existing file, while xUtils reports it through onFailure as an HttpException with code
        // 416.
        if (statusCode == 416 && start > 0) {
            // the file is already complete
            return file;
        }
        checkStatus(conn, statusCode);
        boolean append = start > 0 && statusCode == 206;
        if (!append) {
            start = 0;
        }
        long length = conn.getContentLengthLong();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            copy(in, out, length < 0 ? -1 : length + start, start);
        } finally {
            out.close();
            in.close();
        }
        if (autoRename) {
            String disposition = conn.getHeaderField("Content-Disposition");
            Matcher m = disposition == null ? null : FILE_NAME.matcher(disposition);
            if (m != null && m.find()) {
                File renamed = new File(file.getParentFile(), new File(m.group(1).trim()).getName());
                if (!renamed.equals(file) && !renamed.exists() && file.renameTo(renamed)) {
                    return renamed;
                }
            }
        }
        return file;
    }

    private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
        state = State.LOADING;
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            current += n;
            loading(total, current, false, false);
        }
        loading(total, current, false, true);
    }

    private void loading(final long total, final long current, final boolean uploading, boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastLoadingTime < LOADING_RATE) {
            return;
        }
        lastLoadingTime = now;
        post(new Runnable() {
            @Override
            public void run() {
                if (!finished && callBack != null) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed(final int statusCode, final Object result, final boolean fromCache) {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (finish(State.SUCCESS) && callBack != null) {
                    callBack.onSuccess(new ResponseInfo<T>(statusCode, (T) result, fromCache));
                }
            }
        });
    }

    private void fail(final HttpException error) {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (finish(State.FAILURE) && callBack != null) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    /** Called on the main thread: true only for the first end of the request. */
    private boolean finish(State end) {
        if (finished) {
            return false;
        }
        finished = true;
        state = end;
        return true;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
