/*
 * Asks the user for each entry of Constants.permissions that is not yet granted, in one system
 * request with request code 2. The result arrives in the Activity's permission callback carrying
 * that code. mPermissionList is static and is rebuilt on every call.
 */
package com.evnotro.kalimba.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限
 */
public class PermissionUtil {

    //请求权限码
    private final static int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    //需要申请的权限集合
    private static List<String> mPermissionList = new ArrayList<>();


    /***
     * 请求所有权限
     *
     * @param activity
     */
    public static void requestAllPermission(Activity activity) {
        // Collects only the permissions that are not yet granted, afresh on every call.
        mPermissionList.clear();
        // The order of the request follows the order of Constants.permissions.
        for (int i = 0; i < Constants.permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, Constants.permissions[i]) != PackageManager.PERMISSION_GRANTED) {//未授权的权限，则存入mPermissionList中
                mPermissionList.add(Constants.permissions[i]);
            }
        }
        // When every permission is already granted, no request is made and so no permission result
        // callback follows.
        if (!mPermissionList.isEmpty()) {
            // The request code passed is 2, the value of MY_PERMISSIONS_REQUEST_CALL_CAMERA, so
            // result handling has to check for 2.
            ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[mPermissionList.size()]), MY_PERMISSIONS_REQUEST_CALL_CAMERA);//申请权限
        }
    }


}
