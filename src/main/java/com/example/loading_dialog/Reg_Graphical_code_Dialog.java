/*
 * Dialog that puts an image captcha in front of an SMS code request for one phone number. onCreate
 * binds the caller's layout and requests the first image, and tapping the image asks for another.
 * Confirm sends the typed text together with the phone number and time_type. Network failures on
 * either request are ignored, so the dialog stays as it is.
 */
package com.example.loading_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 图形验证码：输入图中的字符后发送短信验证码，发送成功回调 onMyClick(time_type)
 */
public class Reg_Graphical_code_Dialog extends Dialog {
    private final Context context;
    /**
     * Layout resource given by the caller; it must contain the four view ids looked up in
     * onCreate.
     */
    private final int layout;
    /**
     * time_type is sent with every SMS request and handed back unchanged to the listener on
     * success.
     */
    private final String phone, time_type;
    private ImageView mImage;
    private EditText mEdit;
    private OnMyClickListener mListener;

    public Reg_Graphical_code_Dialog(Context context, int layout, String phone, String time_type) {
        super(context);
        this.context = context;
        this.layout = layout;
        this.phone = phone;
        this.time_type = time_type;
    }

    public interface OnMyClickListener {
        void onMyClick(String str);
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        mImage = findViewById(R.id.reg_graphical_code_image);
        mEdit = findViewById(R.id.reg_graphical_code_edit);
        TextView mCancel = findViewById(R.id.reg_graphical_code_cancel);
        TextView mConfirm = findViewById(R.id.reg_graphical_code_confirm);
        mImage.setOnClickListener(v -> getCaptcha());
        mCancel.setOnClickListener(v -> dismiss());
        mConfirm.setOnClickListener(v -> {
            String captcha = mEdit.getText().toString().trim();
            if (captcha.equals("")) {
                Util.showToast(context, "请输入图形验证码");
            } else {
                sendSms(captcha);
            }
        });
        // Loaded once here; later images come only from taps or a rejected send.
        getCaptcha();
    }

    //换一张图
    private void getCaptcha() {
        ApiManager.getLoginInstance().create(ApiService.class).postUser_Captcha("User.Auth.Captcha", phone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                if (Utils_Json.getCode_result(bodyString).equals("200")) {
                    try {
                        // The data field is Base64 text decoded into image bytes; a JSON error is
                        // only logged and keeps the previous image.
                        byte[] png = Base64.decode(new JSONObject(bodyString).getString("data"), Base64.DEFAULT);
                        mImage.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 code shows the server's message and leaves the image unchanged.
                    Util.showToast(context, Utils_Json.getCode_msg(bodyString));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void sendSms(String captcha) {
        ApiManager.getLoginInstance().create(ApiService.class).postUser_SendSms("User.Auth.SendSms", phone, captcha, time_type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                if (Utils_Json.getCode_result(bodyString).equals("200")) {
                    // Dismissed before the listener runs, so the listener can open the next step
                    // without this dialog on top.
                    dismiss();
                    if (mListener != null) {
                        mListener.onMyClick(time_type);
                    }
                } else {
                    Util.showToast(context, Utils_Json.getCode_msg(bodyString));
                    mEdit.setText("");
                    // A rejected code also loads a new image, so the next attempt starts with an
                    // empty field and a fresh captcha.
                    getCaptcha();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
