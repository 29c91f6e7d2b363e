/*
 * Copies .wav assets bundled with the app into a filesystem path. copyAssets lists srcPath: a
 * non-empty listing is handled as a directory, so the target folder is created and each entry
 * whose name contains ".wav" is passed back to copyAssets. An empty listing is handled as a single
 * file and passed to copy, which streams the bytes through a 512-byte buffer. Exceptions are
 * logged or printed and not rethrown to the caller.
 */
package com.evnotro.kalimba.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * copy assets
 */

public class AssetsUtil {

    private static final String TAG = "AssetsUtil";


    /**
     * Bytes moved per loop pass in copy; a 1,300-byte asset takes three passes of 512, 512 and 276
     * bytes.
     */
    private static final int BUFFER_SIZE = 512;


    /***
     * copy assets底下的.wav文件到指定目录下
     * @param context
     * @param srcPath assets底下的文件或目录
     * @param dstPath   文件或目录copy到的指定位置
     *                  举例:比如说想把目录assets底下的video全部copy到/data/data/com.demo.test/videoService目录底下
     *                  具体调用方法copyAssets(appContext,"video","/data/data/com.demo.test/videoService")
     */
    public static void copyAssets(Context context, String srcPath, String dstPath) {
        // An empty or null destination ends the call before any asset is listed.
        if (TextUtils.isEmpty(dstPath)) {
            return;
        }
        String File_separator = File.separator;

        try {
            // AssetManager.list yields the child names of a folder and an empty array for a plain
            // file, and that difference picks the branch below.
            String fileNames[] = context.getResources().getAssets().list(srcPath);//获取assets目录下的所有文件及目录名
            Log.e(TAG, "fileNames.length: " + fileNames.length);
            if (fileNames.length > 0) {//如果是目录
                File file = new File(dstPath);
                if (!file.exists()) {
                    // If the destination folder is missing and cannot be created, none of its
                    // entries are copied.
                    if (!file.mkdirs()) {//目标文件夹创建失败，则返回
                        return;
                    }
                }
                for (String fileName : fileNames) {
                    // The test matches ".wav" anywhere in the name, so "a.wav" is copied,
                    // "readme.txt" is skipped, and a subfolder is only entered if its name
                    // contains that text.
                    if (fileName.contains(".wav")) {
                        // Each child path lists as empty on the recursive call and so reaches copy
                        // as a single file.
                        copyAssets(context, srcPath + File_separator + fileName, dstPath + File_separator + fileName);

                    }
                }
            } else {//如果是文件
                copy(context, srcPath, dstPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 具体拷贝的方法(拷贝文件到指定目录)
     * @param context
     * @param zipPath  文件路径
     * @param targetPath 拷贝到的目标位置
     */
    private static void copy(Context context, String zipPath, String targetPath) {
        Log.e(TAG, "zipPath: " + zipPath + ", targetPath:" + targetPath);
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(targetPath)) {
            return;
        }

        InputStream is = null;
        OutputStream os = null;
        File targetFile = new File(targetPath);
        // Creates any missing parent folders so that FileOutputStream can open the target; the
        // boolean result is not checked.
        targetFile.getParentFile().mkdirs();

        try {
            is = new BufferedInputStream(context.getAssets().open(zipPath));
            os = new BufferedOutputStream((new FileOutputStream(targetFile)));
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while (true) {
                length = is.read(buffer);
                // read returns -1 at end of stream, and only the count actually read is written,
                // so a short final chunk never writes leftover buffer bytes.
                if (length == -1) {
                    break;
                }
                os.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "错误1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The output is closed first so its buffered bytes are flushed to the file.
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "错误3: " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
