/*
 * Opens a local file in another app by wrapping its path in a FileProvider content URI and sending
 * a view intent typed from the file extension.
 */
package com.example.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.example.base.Util;

import java.io.File;
import java.util.Locale;

/**
 * 打开本机文件：交给能查看该类型文件的应用
 */
public class FileLoadingDialog {

    public static void OpenFile(Activity act, String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(act, "com.example.tjhd.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(act, "没有可以打开该文件的应用");
        }
    }
}
