/*
 * Keeps at most one ProgressDialog in a static field, tied to the Activity that created it. The
 * short overloads fill in a default message and make the dialog cancelable exactly when a cancel
 * listener is passed. The full showProgressDialog reuses the dialog for the same owner Activity,
 * or cancels it and builds a new one for a different Activity. The cancel methods dismiss the
 * dialog and clear the field, so the next show builds a new dialog.
 */
package com.evnotro.kalimba.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class CProgressDialogUtils {

    private static final String TAG = CProgressDialogUtils.class.getSimpleName();
    /**
     * Shared by every caller; only one dialog exists at a time.
     */
    private static ProgressDialog sCircleProgressDialog;

    private CProgressDialogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showProgressDialog(Activity mActivity) {
        showProgressDialog(mActivity, "加载中", false, null);
    }

    /**
     * Supplying a listener passes cancelable true; the forms without a listener pass false.
     */
    public static void showProgressDialog(Activity mActivity, DialogInterface.OnCancelListener onCancelListener) {
        showProgressDialog(mActivity, "加载中", true, onCancelListener);
    }


    public static void showProgressDialog(Activity mActivity, String message) {
        showProgressDialog(mActivity, message, false, null);
    }

    public static void showProgressDialog(Activity mActivity, String message, DialogInterface.OnCancelListener onCancelListener) {
        showProgressDialog(mActivity, message, true, onCancelListener);
    }

    public static void showProgressDialog(Activity mActivity, String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // A null or finishing Activity gets no dialog, and the existing dialog is left as it is.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        if (null == sCircleProgressDialog) {
            sCircleProgressDialog = new ProgressDialog(mActivity);
            sCircleProgressDialog.setMessage(message);
            sCircleProgressDialog.setOwnerActivity(mActivity);
            sCircleProgressDialog.setOnCancelListener(onCancelListener);
            sCircleProgressDialog.setCancelable(cancelable);

        } else if (mActivity.equals(sCircleProgressDialog.getOwnerActivity())) {
            sCircleProgressDialog.setMessage(message);
            sCircleProgressDialog.setCancelable(cancelable);
            sCircleProgressDialog.setOnCancelListener(onCancelListener);

        } else {
            // Different owner: the old dialog is cancelled if it is showing, and then replaced by
            // one owned by the new Activity.
            cancelProgressDialog();
            sCircleProgressDialog = new ProgressDialog(mActivity);
            sCircleProgressDialog.setMessage(message);
            sCircleProgressDialog.setCancelable(cancelable);
            sCircleProgressDialog.setOwnerActivity(mActivity);
            sCircleProgressDialog.setOnCancelListener(onCancelListener);
        }

        // A reused dialog may already be visible, so show is only called when it is not.
        if (!sCircleProgressDialog.isShowing()) {
            sCircleProgressDialog.show();
        }
    }

    public static void cancelProgressDialog(Activity mActivity) {
        // The owner is compared by reference, so a dialog owned by another Activity is left open;
        // a dialog that is not showing is also not cleared.
        if (sCircleProgressDialog != null && sCircleProgressDialog.isShowing() && sCircleProgressDialog.getOwnerActivity() == mActivity) {
            sCircleProgressDialog.cancel();
            sCircleProgressDialog = null;
        }
    }

    public static void cancelProgressDialog() {
        if (sCircleProgressDialog != null && sCircleProgressDialog.isShowing()) {
            sCircleProgressDialog.cancel();
            sCircleProgressDialog = null;
        }
    }
}
