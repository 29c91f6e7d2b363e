/*
 * Copies the asset of the given name to a file of the same name under the given directory on a
 * background thread, then posts the callback to the main looper. Each execute call starts one new
 * thread.
 */
package com.evnotro.kalimba.utils.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evnotro.kalimba.utils.AssetsUtil;

import java.io.File;

/**
 * 在后台把 assets 里的安装包 fileName 复制到 dirPath/fileName，完成后在主线程执行 callback
 */
public class WriteApkTask {

    private final Context mContext;
    private final String mDirPath;
    private final String mFileName;
    private final Runnable mCallback;

    public WriteApkTask(Context context, String dirPath, String fileName, Runnable callback) {
        // Keeps the application context, so the worker thread holds no reference to a caller's
        // activity.
        mContext = context.getApplicationContext();
        mDirPath = dirPath;
        mFileName = fileName;
        mCallback = callback;
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetsUtil.copyAssets(mContext, mFileName, new File(mDirPath, mFileName).getAbsolutePath());
                handler.post(mCallback);
            }
        }, "WriteApkTask").start();
    }
}
