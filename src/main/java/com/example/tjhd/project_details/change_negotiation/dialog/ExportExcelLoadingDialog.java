/*
 * A loading dialog that sends the Task.Change.ExportExcel request in onCreate, so the request
 * fires when the dialog is first shown. On code 200 it Base64-decodes data.content and writes the
 * bytes to Util.getInnerSDCardPath() plus fileName, then toasts the path. Code 10101 clears stored
 * preferences, closes all collected activities and opens login. Other codes show the server
 * message. Every outcome, network failure included, dismisses the dialog first.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 导出变更（洽商）确认单：显示时向接口取 Excel（Base64），存到 Util.getInnerSDCardPath()+文件名，结束后关闭
 */
public class ExportExcelLoadingDialog extends Dialog {
    private Activity act;
    private String fileName;
    /**
     * The change code sent in the request. It is separate from code_result, the response status.
     */
    private String code;

    public ExportExcelLoadingDialog(Activity act, String fileName, String code) {
        super(act);
        this.act = act;
        this.fileName = fileName;
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.dialog_loading_text)).setText("正在导出…");
        ApiManager.getInstance().create(ApiService.class).postTask_Change_ExportExcel("Task.Change.ExportExcel", code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the response is handled, so it never stays on top
                // of the toast or the login screen.
                dismiss();
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);
                if (code_result.equals("200")) {
                    String path = Util.getInnerSDCardPath() + fileName;
                    // try-with-resources closes the stream on both success and failure. A JSON or
                    // write error shows 导出失败 instead of the path.
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        // Base64.DEFAULT decodes the standard alphabet and tolerates line breaks
                        // in the content.
                        out.write(Base64.decode(new JSONObject(str).getJSONObject("data").getString("content"), Base64.DEFAULT));
                        Util.showToast(act, "已导出到 " + path);
                    } catch (JSONException | IOException e) {
                        Util.showToast(act, "导出失败");
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismiss();
                Util.showToast(act, "导出失败");
            }
        });
    }
}
