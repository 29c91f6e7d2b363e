/*
 * Implements the update library's HttpManager on OkHttp: GET with query parameters, POST with a
 * form body, and file download with progress. Requests run on OkHttp's threads, and every callback
 * to the caller is posted to the main looper through mHandler. An unparseable URL produces onError
 * without sending any request. A download posts onBefore first, then onProgress whenever the whole
 * percent changes, then onResponse(file) or onError, and a failure while reading or writing the
 * body deletes the file.
 */
package com.evnotro.kalimba.utils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级用的网络请求（原来用 OkGo，这里用 OkHttp），所有回调都在主线程
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    /**
     * One static client is shared by every instance, so all requests share its connection pool and
     * threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * Posting through this handler moves each callback from OkHttp's thread to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callback) {
        // parse returns null for a malformed URL or one that is not http or https.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callback, "无效的地址: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Parameters are encoded and appended after any query already in the URL.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callback, "无效的地址: " + url);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(httpUrl).post(form.build()).build(), callback);
    }

    /**
     * Shared by GET and POST. On success the caller gets the whole body as a string.
     */
    private void enqueue(Request request, final Callback callback) {
        sClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body is reported as "HTTP " plus the status
                    // code, for example "HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        postError(callback, "HTTP " + response.code());
                        return;
                    }
                    // The body is read fully here, on OkHttp's thread, because it is closed when
                    // the try block ends and cannot be read later on the main thread.
                    final String result = body.string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    postError(callback, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void postError(final Callback callback, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postFileError(callback, "无效的地址: " + url);
            return;
        }
        // The target is path/fileName. save creates the parent directories if they are missing.
        final File file = new File(path, fileName);
        // This is posted before the call is enqueued, so on the main thread it runs ahead of any
        // progress or result posted later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        sClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFileError(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        postFileError(callback, "HTTP " + response.code());
                        return;
                    }
                    // Writing blocks this OkHttp thread until the whole file is written or an
                    // exception is thrown.
                    save(body, file, callback);
                    // Posted only after save returns normally, so onResponse always gets a
                    // complete file.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    // The file is deleted here only, after a failed read or write, so a truncated
                    // file is not left behind. A connection failure reaches onFailure instead and
                    // deletes nothing.
                    file.delete();
                    postFileError(callback, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 写入文件，进度每变化 1% 报告一次（总大小未知时不报告）
     */
    private void save(ResponseBody body, File file, final FileCallback callback) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        // contentLength is -1 when the size is unknown, and progress is then skipped.
        final long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                done += length;
                if (total > 0) {
                    // The product is computed in long, so large files do not overflow. For
                    // example, 524288 bytes done of 2000000 gives 26, and repeated values are not
                    // posted again, so there are at most 101 progress posts.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The percent goes back to a fraction: 26 becomes 0.26f, sent with
                                // the total size.
                                callback.onProgress(percent / 100f, total);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Posts the error to the main thread, like postError, but for download callbacks.
     */
    private void postFileError(final FileCallback callback, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
