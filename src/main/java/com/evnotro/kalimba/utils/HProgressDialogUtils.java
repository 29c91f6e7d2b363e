/*
 * Keeps at most one horizontal progress dialog, held in a static field.
 * showHorizontalProgressDialog builds and shows it, setProgress moves its bar, and cancel closes
 * it and clears the field. setProgress and cancel do nothing while no dialog is held.
 */
package com.evnotro.kalimba.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 水平进度条对话框（下载进度），进度为百分比 0..100
 */
public class HProgressDialogUtils {

    /**
     * One dialog is shared across the app, so showing it again replaces the old one.
     */
    private static ProgressDialog sHorizontalProgressDialog;

    private HProgressDialogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showHorizontalProgressDialog(Activity mActivity, String message, boolean cancelable) {
        // Cancelling before the activity check means a null or finishing activity still leaves no
        // earlier dialog behind.
        cancel();
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        sHorizontalProgressDialog = new ProgressDialog(mActivity);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sHorizontalProgressDialog.setMessage(message);
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setCancelable(cancelable);
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        sHorizontalProgressDialog.setOwnerActivity(mActivity);
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int percent) {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(percent);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            if (sHorizontalProgressDialog.isShowing()) {
                sHorizontalProgressDialog.cancel();
            }
            // The field is cleared even when the dialog was already dismissed, so later
            // setProgress calls become no-ops.
            sHorizontalProgressDialog = null;
        }
    }
}
