/*
 * Downloads a file once into the app's download folder, then hands it to a callback: either the
 * instance's own callback or, in FileLoading, an opener that passes it to another app. If the file
 * already exists, download reuses it without any network call. Otherwise it shows the shared
 * loading dialog and streams the body to a temporary ".part" file on OkHttp's thread. It then
 * renames that file into place and returns to the UI thread to close the dialog and deliver the
 * file.
 */
package com.example.file;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.base.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络文件：下载到本机（下载过的直接用本机文件）后打开
 */
public class PictureVideoFilesLoadingUtil {

    public interface OnFileCallback {
        void onFile(File file);
    }

    private OnFileCallback mOnFileCallback;

    public void setOnFileCallback(OnFileCallback callback) {
        mOnFileCallback = callback;
    }

    //下载项目文件，交给 setOnFileCallback 设的回调；下载放到主线程的下一轮，调用方之后再设回调也能收到
    public void GetFile(Activity act, String url, String name) {
        // The callback field is read only when the download finishes, not when GetFile is called.
        new Handler(Looper.getMainLooper()).post(() -> download(act, url, name, file -> mOnFileCallback.onFile(file)));
    }

    public static void FileLoading(Activity act, String url, String name) {
        download(act, url, name, file -> FileLoadingDialog.OpenFile(act, file.getPath()));
    }

    //下载到 文件目录/download/文件名，回调在主线程；失败时提示
    static void download(Activity act, String url, String name, OnFileCallback callback) {
        if (name == null || name.isEmpty()) {
            // Without a name, the last URL path segment is used, e.g. a URL ending in
            // /docs/plan.pdf saves as plan.pdf.
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        File file = new File(Util.getInnerSDCardPath() + "download", name);
        // A file already on disk is passed on at once, on the caller's thread, with no dialog.
        if (file.exists()) {
            callback.onFile(file);
            return;
        }
        Util.showdialog(act, "文件加载中");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                act.runOnUiThread(() -> {
                    Util.dialog_dismiss();
                    Util.showToast(act, "文件加载失败");
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing to a side file and renaming it only after a complete copy keeps a
                // half-finished download from passing the exists() check later.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = response.body().byteStream()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("rename " + part);
                    }
                } catch (IOException e) {
                    // Sends HTTP errors and write failures through the same dismiss-and-toast path
                    // as network errors.
                    onFailure(call, e);
                    return;
                }
                act.runOnUiThread(() -> {
                    Util.dialog_dismiss();
                    callback.onFile(file);
                });
            }
        });
    }
}
