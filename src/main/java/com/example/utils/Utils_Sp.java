/*
 * Reads the logged-in user's uid and avatar from the "UserInfo" preferences, each "" when absent,
 * and wipes the session on logout.
 */
package com.example.utils;

import android.content.Context;

import com.example.tokenutils.Token_Utils;

/**
 * 登录后保存的用户信息
 */
public class Utils_Sp {
    public static final String SP_NAME = "UserInfo";

    public static String get_uid(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("uid", "");
    }

    public static String get_avatar(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("avatar", "");
    }

    //注销：清空用户信息和Token
    public static void DeleteAll(Context context) {
        // commit writes synchronously, so both the user file and the Token file are empty once
        // DeleteAll returns.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(Token_Utils.SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
