/*
 * Shows the practice-mode guide as an alert dialog with a title, a message and a single button
 * that dismisses it. All texts come from the activity's string resources.
 */
package com.evnotro.kalimba.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evnotro.kalimba.R;

/**
 * 弹窗工具
 */
public class DialogUtil {

    /**
     * 练习模式的指引
     */
    public static void showNoticeDialog(Activity activity) {
        // No reference is kept. Each call builds and shows a new dialog, so two calls stack two
        // dialogs.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.training_guide_title))
                .setMessage(activity.getString(R.string.training_guide))
                .setPositiveButton(activity.getString(R.string.i_konw), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }
}
