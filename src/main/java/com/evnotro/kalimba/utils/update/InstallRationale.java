/*
 * Before the install-unknown-apps permission is requested, explains why it is needed and lets the
 * user decide. Continue calls executor.execute to go on with the request; cancel calls
 * executor.cancel to give it up.
 */
package com.evnotro.kalimba.utils.update;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;

/**
 * 安装未知来源应用前的说明：继续则去授权，取消则放弃安装
 */
public class InstallRationale implements Rationale<File> {

    @Override
    public void showRationale(Context context, File data, RequestExecutor executor) {
        // The APK file passed in is not used by this message.
        show(context, "安装新版本需要允许安装未知来源应用，是否继续？", executor);
    }

    /**
     * 说明对话框：继续则执行请求，取消则放弃；两个 Rationale 共用
     */
    static void show(Context context, String message, final RequestExecutor executor) {
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // it closes only through a button and always ends in execute or cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
