/*
 * Keeps at most one explanation PopupWindow in a static field. show dismisses any earlier one
 * before opening a new one across the top of the Activity, and dismiss closes it and forgets it.
 */
package com.example.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.tjhd.R;

/**
 * 申请权限前在屏幕顶部说明用途，同一时间只显示一条，结果出来后 dismiss
 */
public class TopWindowUtils {
    private static PopupWindow window;

    public static void show(Activity activity, String title, String content) {
        dismiss();
        // Inflated without a parent, so the popup's MATCH_PARENT by WRAP_CONTENT size governs the
        // view.
        View view = LayoutInflater.from(activity).inflate(R.layout.top_window, null);
        ((TextView) view.findViewById(R.id.top_window_title)).setText(title);
        ((TextView) view.findViewById(R.id.top_window_content)).setText(content);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public static void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Cleared even when the window was not showing, so a repeated dismiss does nothing.
        window = null;
    }
}
