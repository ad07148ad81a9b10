/*
 * Resolves a video Uri to a file path. A file Uri gives its path directly; any other Uri is looked
 * up in the MediaStore DATA column.
 */
package com.example.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoUtils {
    //拍摄返回的视频地址转成文件路径，找不到时为null
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A null cursor or one without rows leads to the final null return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
