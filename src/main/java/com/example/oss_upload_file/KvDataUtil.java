package com.example.oss_upload_file;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.application.MyApplication;

/**
 * 本机保存的小数据（键值）
 */
public class KvDataUtil {
    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("KvData", Context.MODE_PRIVATE);
    }

    //进度条容器的宽度（px），0 为还没量过
    public static void PutBuilderProgressWidth(int width) {
        sp().edit().putInt("builder_progress_width", width).apply();
    }

    public static int GetBuilderProgressWidth() {
        return sp().getInt("builder_progress_width", 0);
    }
}
