// Stand-in for the update-app library (com.vector.update_app), which no registry serves:
// only the download callback of its download service.
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    private DownloadService() {
    }

    public interface DownloadCallback {
        void onStart();

        /**
         * @param progress  fraction 0..1
         * @param totalSize bytes, -1 when unknown
         */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
