/*
 * Wraps XXPermissions for one Activity. requestPermissions asks for all the given permissions in a
 * single request and calls the registered onPermissionsCallback only when every one is granted.
 */
package com.example.utils;

import android.app.Activity;

import com.example.base.Util;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 申请权限：全部获得时回调 onSuccess；结果出来后关掉调用方显示的权限说明（TopWindowUtils）
 */
public class PermissionsUtil {
    private Activity act;
    /**
     * Must be set through setOnPermissionsCallback before a full grant arrives, because onGranted
     * calls it directly.
     */
    private onPermissionsCallback callback;

    public PermissionsUtil(Activity act) {
        this.act = act;
    }

    public interface onPermissionsCallback {
        void onSuccess();
    }

    public void setOnPermissionsCallback(onPermissionsCallback callback) {
        this.callback = callback;
    }

    public void requestPermissions(String... permissions) {
        XXPermissions request = XXPermissions.with(act);
        for (String permission : permissions) {
            request.permission(permission);
        }
        request.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant (all false) does nothing here: the explanation window stays up
                // and no callback runs.
                if (all) {
                    TopWindowUtils.dismiss();
                    callback.onSuccess();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                TopWindowUtils.dismiss();
                Util.showToast(act, "未获得权限，无法继续");
            }
        });
    }
}
