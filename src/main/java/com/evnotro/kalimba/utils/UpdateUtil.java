/*
 * Checks a remote version file for a newer app build, asks the user whether to update, then
 * downloads and installs the package. diyUpdate configures UpdateAppManager and passes it a
 * callback. The callback's parseJson turns the response into an UpdateAppBean and saves it in
 * preferences. hasNewApp then hands the bean to showDiyDialog, which compares version numbers and
 * shows the prompt only when the remote version is higher. Accepting starts a download, and on
 * Android 7.0 and later a finished download goes to installPackage, which asks AndPermission to
 * install the file under Constants.BASE_PATH.
 */
package com.evnotro.kalimba.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evnotro.kalimba.R;
import com.evnotro.kalimba.utils.update.InstallRationale;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

    private static String TAG = "升级工具";

    public static String diyUpdate(final Activity activity, boolean isShowDownloadProgress) {
        // The check URL can be overridden with the kalimba.update_url system property; otherwise
        // the built-in default is used.
        String checkUrl = System.getProperty("kalimba.update_url", "https://updates.example/version.txt");
        // A one-element array lets the anonymous callback write the version into a variable that
        // must stay effectively final.
        final String[] version = {""};

        String apkCacheDir = Constants.BASE_PATH;
        Map<String, String> map = new HashMap<>();
        map.put("appKey", "");
        map.put("appVersion", AppUpdateUtils.getVersionName(activity));
        map.put("key1", "value2");
        map.put("key2", "value3");

        // Sends the parameters with a GET request through OkGoUpdateHttpUtil and points downloads
        // at Constants.BASE_PATH.
        UpdateAppManager updateAppManager = new UpdateAppManager
                .Builder()
                .setActivity(activity)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl(checkUrl)
                .setPost(false)
                .setParams(map)
                .setTargetPath(apkCacheDir)
                .build();

        updateAppManager.checkNewApp(new UpdateCallback(){
            @Override
            protected UpdateAppBean parseJson(String json) {
                Log.e("txt内容", "parseJson: " + json);
                UpdateAppBean updateAppBean = new UpdateAppBean();
                PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(activity);
                try {
                    // Malformed JSON is only logged, and the returned bean may then be partly
                    // filled; optString and optBoolean give defaults for missing fields instead of
                    // throwing.
                    JSONObject jsonObject = new JSONObject(json);
                    version[0] = jsonObject.optString("new_version");
                    Log.e("版本", "diyUpdate: " + version[0]);
                    updateAppBean
                            .setUpdate(jsonObject.optString("update"))
                            .setNewVersion(version[0])
                            .setApkFileUrl(jsonObject.optString("apk_file_url"))
                            .setUpdateLog(jsonObject.optString("update_log"))
                            .setTargetSize(jsonObject.optString("target_size"))
                            .setConstraint(jsonObject.optBoolean("constraint"));
                    // The parsed bean is saved before it is returned, so getUpdateBean can read it
                    // later.
                    preferencesUtils.saveUpdateBean(updateAppBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //自定义解析方法
                return updateAppBean;
            }

            @Override
            public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                showDiyDialog(activity, isShowDownloadProgress, updateApp, updateAppManager);
            }

            // onBefore and onAfter bracket the check with a progress dialog.
            @Override
            public void onBefore() {
                CProgressDialogUtils.showProgressDialog(activity);
            }

            @Override
            public void onAfter() {
                CProgressDialogUtils.cancelProgressDialog(activity);
            }

            @Override
            public void noNewApp(String error) {
            }
        });
        Log.e("版本", "diyUpdate2: " + version[0]);
        // Returns whatever version parseJson has stored by the time checkNewApp returns, or the
        // initial empty string if parseJson has not run yet.
        return version[0];
    }

    private static void showDiyDialog(Activity activity, boolean isShowDownloadProgress, UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
        String newVersion = updateApp.getNewVersion();
        // No dialog is shown without a remote version, or without an installed version name once
        // any "-debug" suffix is removed.
        if (TextUtils.isEmpty(newVersion)) {
            return;
        }
        String oldVersion = getVersion(activity);
        oldVersion = oldVersion.replace("-debug", "");
        if (TextUtils.isEmpty(oldVersion)){
            return;
        }

        boolean needUpdate = false;
        // Compares dot-separated parts left to right as integers: "1.2.10" against "1.2.9" finds
        // 10 > 9 and updates, while "1.3" against "1.3.1" matches both parts and does not; any
        // part that is not a plain integer makes parseInt throw.
        String[] newVs = newVersion.split("\\.");
        String[] oldVs = oldVersion.split("\\.");
        for(int i = 0; i < newVs.length; i++){
            int s = Integer.parseInt(newVs[i]);
            // missing parts of the installed version count as 0
            int o = i < oldVs.length ? Integer.parseInt(oldVs[i]) : 0;
            if(s > o){
                needUpdate = true;
                break;
            }
            if(s < o){
                // The first smaller part means the installed build is newer, so later parts are
                // not checked.
                break;
            }
        }
        if(!needUpdate){
            return;
        }

        String updateMsg = "";
        String sizeStr = updateApp.getTargetSize();
        String descStr = updateApp.getUpdateLog();
        // The message lists the size first, then the update log, skipping either one when empty.
        if(!TextUtils.isEmpty(sizeStr))
            updateMsg += "新版本大小：" + sizeStr + "\n\n";
        if(!TextUtils.isEmpty(descStr))
            updateMsg += descStr;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(String.format("是否升级到%s版本？", updateApp.getNewVersion()))
                .setMessage(updateMsg)
                .setPositiveButton(activity.getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With progress on, the download callback drives a horizontal dialog;
                        // otherwise the manager's download runs without these callbacks.
                        if (isShowDownloadProgress) {
                            //显示系统水平进度条
                            updateAppManager.download(new DownloadService.DownloadCallback() {
                                @Override
                                public void onStart() {
                                    HProgressDialogUtils.showHorizontalProgressDialog(activity, "下载进度", false);
                                }

                                @Override
                                public void onProgress(float progress, long totalSize) {
                                    // progress is scaled to a percentage and rounded, so 0.456
                                    // shows as 46.
                                    HProgressDialogUtils.setProgress(Math.round(progress * 100));
                                }

                                @Override
                                public void setMax(long totalSize) {

                                }

                                @Override
                                public boolean onFinish(File file) {
                                    Log.e(TAG, "onFinish: 完成下载");
                                    // Below Android 7.0 nothing here starts the install; the
                                    // progress dialog is cancelled in every case.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        installPackage(activity,updateApp);
                                    }
                                    HProgressDialogUtils.cancel();
                                    return true;
                                }

                                @Override
                                public void onError(String msg) {
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                    HProgressDialogUtils.cancel();
                                }

                                @Override
                                public boolean onInstallAppAndAppOnForeground(File file) {
                                    return false;
                                }

                            });
                        }else {
                            updateAppManager.download();
                        }
                        dialog.dismiss();
                    }
                });

        // A required update gets an exit button that finishes the activity, and the dialog ignores
        // back presses and outside taps, so the user must choose a button.
        if (updateApp.isConstraint()) {
            AlertDialog dialog = builder.setNegativeButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // An optional update can be dismissed with the cancel button.
            builder.setNegativeButton(activity.getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Returns versionName, or null when the package lookup throws.
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void installPackage(Activity activity, UpdateAppBean bean) {
        String apkUrl = bean.getApkFileUrl();
        // The file name is the last '/'-separated part of the APK URL, looked up in a folder named
        // after the new version, e.g. a URL ending in app.apk with version 2.1 gives
        // BASE_PATH/2.1/app.apk.
        String[] split = apkUrl.split("/");
        Log.e(TAG, "路径: " + bean.getNewVersion()+"/" + split[split.length - 1]);
        // AndPermission runs the install request and uses InstallRationale when permission must be
        // explained.
        AndPermission.with(activity)
                .install()
                .file(new File(Constants.BASE_PATH, bean.getNewVersion()+"/" + split[split.length - 1] ))
                .rationale(new InstallRationale())
                .onGranted(new Action<File>() {
                    @Override
                    public void onAction(File apk) {
                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File apk) {
                        // 用户拒绝安装
                    }
                }).start();
    }
}
