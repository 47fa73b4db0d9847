package com.zalmevex.huanghuailibrary.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * 权限被永久拒绝时，提示并跳转到应用的权限设置页
 */
public class PermissionSetting {
    private final Activity activity;

    public PermissionSetting(Activity activity) {
        this.activity = activity;
    }

    public void showSetting(List<String> permissions) {
        List<String> names = Permission.transformText(activity, permissions);
        String message = "应用需要以下权限才能正常使用，请在设置中开启：\n\n" + TextUtils.join("\n", names);
        SettingService settingService = AndPermission.permissionSetting(activity);
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> settingService.execute())
                .setNegativeButton("取消", (dialog, which) -> settingService.cancel())
                .show();
    }
}
