/*
 * Prompts before a runtime permission request is repeated: it lists each requested permission on
 * its own line under a fixed heading, then hands that text and the executor to InstallRationale.
 */
package com.evnotro.kalimba.utils.update;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 申请运行时权限前的说明：继续则再次申请，取消则放弃
 */
public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        InstallRationale.show(context, "需要以下权限才能继续：\n" + TextUtils.join("\n", permissions), executor);
    }
}
