/*
 * Reads the saved access token from the "Token" preferences file. Gives an empty string when no
 * token has been stored.
 */
package com.example.tokenutils;

import android.content.Context;

public class Token_Utils {
    public static final String SP_NAME = "Token";

    public static String get_access_token(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("access_token", "");
    }
}
