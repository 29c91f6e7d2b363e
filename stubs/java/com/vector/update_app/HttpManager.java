// Stand-in for the update-app library (com.vector.update_app), which no registry serves:
// the HTTP access the update manager is given. Implementations deliver every callback on the
// main thread.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    /**
     * Saves url as path/fileName.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        /**
         * @param progress fraction 0..1
         * @param total    bytes, -1 when unknown
         */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
