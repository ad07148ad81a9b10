/*
 * Reads and writes small values in a private SharedPreferences file through the application
 * context, and reports the IM SDK's current account.
 */
package com.example.oss_upload_file;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.application.MyApplication;
import com.netease.nimlib.sdk.NIMClient;

/**
 * 本机保存的小数据（键值）
 */
public class KvDataUtil {
    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("KvData", Context.MODE_PRIVATE);
    }

    //进度条容器的宽度（px），0 为还没量过
    public static void PutBuilderProgressWidth(int width) {
        // apply writes to disk in the background; reads made right after it already see the new
        // value.
        sp().edit().putInt("builder_progress_width", width).apply();
    }

    public static int GetBuilderProgressWidth() {
        return sp().getInt("builder_progress_width", 0);
    }

    //云信（IM）登录的账号
    public static String GetUserInfoAccid() {
        return NIMClient.getCurrentAccount();
    }
}
