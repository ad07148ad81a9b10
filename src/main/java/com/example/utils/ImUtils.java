/*
 * Chat helpers: whether an Activity may still take UI updates, and a lenient JSON string read
 * delegated to Utils_Json.getStrVal.
 */
package com.example.utils;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 聊天用的小工具
 */
public class ImUtils {
    //页面为空、正在关闭或已销毁时不再更新界面
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    //对象为空或没有该字段时返回""
    public static String getStrVal(JSONObject json, String key) {
        return Utils_Json.getStrVal(json, key);
    }
}
