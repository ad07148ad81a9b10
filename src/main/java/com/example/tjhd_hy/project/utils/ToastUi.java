/*
 * Holds one shared ToastUi, returned by getToastEmail, whose ToastShow_textview shows the given
 * text as a short Toast.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastUi {
    private static final ToastUi toastUi = new ToastUi();

    public static ToastUi getToastEmail() {
        return toastUi;
    }

    public void ToastShow_textview(Context context, View root, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
