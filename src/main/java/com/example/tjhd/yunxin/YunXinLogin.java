package com.example.tjhd.yunxin;

import android.util.Log;

/**
 * Stand-in for signing in to the IM service, which is not part of this code: the IM stand-in
 * (nimserver.ImStore) is already signed in with the account it stores, so there is nothing to do here.
 */
public class YunXinLogin {
    public static void login(String from) {
        Log.i("YunXinLogin", "IM sign-in is the stand-in's stored account " + from);
    }
}
