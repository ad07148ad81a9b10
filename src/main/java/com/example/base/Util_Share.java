/*
 * Shows the share title, description and link in an alert dialog. Confirming builds a plain-text
 * send intent and opens the system chooser, so the user picks the target app.
 */
package com.example.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * 分享：弹框显示分享的标题和链接，"分享"交给系统的分享面板发到其他应用
 */
public class Util_Share {
    //image：分享图地址，系统分享只发文字，不用
    public static void showDialog(Activity act, String title, String url, String image, String description) {
        new AlertDialog.Builder(act)
                .setTitle(title)
                .setMessage(description + "\n" + url)
                .setPositiveButton("分享", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    // The subject carries the title for apps that use one; the body repeats the
                    // title and description before the link.
                    intent.putExtra(Intent.EXTRA_TEXT, title + " " + description + "\n" + url);
                    act.startActivity(Intent.createChooser(intent, "分享到"));
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
