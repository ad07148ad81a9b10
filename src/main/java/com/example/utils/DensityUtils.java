/*
 * Instance wrapper that converts dp to px by passing the value straight to Util.dip2px.
 */
package com.example.utils;

import android.content.Context;

import com.example.base.Util;

public class DensityUtils {
    public int dip2px(Context context, float dpValue) {
        return Util.dip2px(context, dpValue);
    }
}
