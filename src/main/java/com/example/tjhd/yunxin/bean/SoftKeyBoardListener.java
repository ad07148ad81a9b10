/*
 * setListener attaches an insets listener to the activity's decor view. The last known keyboard
 * state lives in a private instance that the lambda captures, so each call gets its own state. A
 * view holds only one insets listener, so calling setListener again on the same activity replaces
 * the earlier one.
 */
package com.example.tjhd.yunxin.bean;

import android.app.Activity;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 监听软键盘的弹出和收起：窗口 insets 里输入法的可见状态变了才回调，同一状态只回调一次。
 */
public class SoftKeyBoardListener {
    /**
     * Starts false, so a hidden keyboard at first layout produces no callback; the first callback,
     * if any, is a show.
     */
    private boolean shown;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener state = new SoftKeyBoardListener();
        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), (view, insets) -> {
            boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
            if (visible != state.shown) {
                state.shown = visible;
                if (visible) {
                    listener.keyBoardShow();
                } else {
                    listener.keyBoardHide();
                }
            }
            // Hands the insets on to the view's default handling, so the decor view still applies
            // them as it would without this listener.
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }
}
