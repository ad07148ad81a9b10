/*
 * Runs the account sign-up screen. It collects a phone number, an SMS code and a password typed
 * twice, and turns on an agreement checkbox whose text links to two web pages. Every field watcher
 * and the checkbox listener recolour the submit button, and the submit handler reads that
 * background to decide whether to act at all. "Get code" validates the phone and opens a
 * graphical-code dialog; when that dialog reports an SMS was sent, a 60-second countdown starts.
 * Submitting validates each field, checks that the two passwords match, then posts the phone, code
 * and MD5-hashed passwords and branches on the result code in the response body.
 */
package com.example.tjhd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseEditTextClear;
import com.example.base.BaseInterface;
import com.example.base.LoginEditText;
import com.example.base.MD5Util;
import com.example.base.Util;
import com.example.loading_dialog.Reg_Graphical_code_Dialog;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.panorama.WebActivity;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ 注册
 */
public class RegisterActivity extends BaseActivity implements BaseInterface {
    private TextView mTv_finish;
    private Button mButton,mbutton_get_code;

    private BaseEditTextClear mEd_Name,mEd_Code,mEd_Password,mEd_Password_two;
    private LoginEditText mEd_Phone;

    private TextView mPolicy;
    private CheckBox check;
    private RelativeLayout rela_regis_login;

    /**
     * Error-marker icons, one per input. Validation in the submit and get-code handlers sets each
     * to VISIBLE when its field fails and GONE when it passes.
     */
    private ImageView mImage_name,mImage_phone,mImage_code,  mImage_password,mImage_password_two;
    /**
     * Eye icons that switch the two password fields between masked and plain text; their image is
     * swapped to match the current mode.
     */
    private ImageView mImage_password_yincang,mImage_password_two_yincang;
    /**
     * True means the first password field is masked. The eye-icon click handler flips it, so it
     * must start true to match the field's initial masked state.
     */
    private boolean mEd_Password_boolean = true;
    private boolean mEd_Password_two_boolean = true;

    /**
     * Holds the most recent verification dialog; show_code_loading replaces it each time "get
     * code" passes phone validation.
     */
    private Reg_Graphical_code_Dialog mCode_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);

        // initView must run first, because initData and initViewOper dereference the views it
        // looks up and would hit null fields otherwise.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mEd_Name = findViewById(R.id.activity_registered_name);
        mEd_Phone = findViewById(R.id.activity_registered_phone);
        mEd_Code = findViewById(R.id.activity_registered_code);
        mEd_Password = findViewById(R.id.activity_registered_password);
        mEd_Password_two = findViewById(R.id.activity_registered_passwordtwo);

        mButton = findViewById(R.id.activity_registered_button);
        mTv_finish = findViewById(R.id.activity_registered_finish);
        mbutton_get_code = findViewById(R.id.activity_registered_getcode);
        mPolicy = findViewById(R.id.activity_registered_privacy);

        check = findViewById(R.id.activity_registered_check);
        // The checkbox starts unticked. No field watcher can therefore give the submit button its
        // active background until the user ticks it.
        check.setChecked(false);

        mImage_name = findViewById(R.id.activity_registered_name_gt);
        mImage_phone = findViewById(R.id.activity_registered_phone_gt);
        mImage_code = findViewById(R.id.activity_registered_code_gt);
        mImage_password = findViewById(R.id.activity_registered_password_gt);
        mImage_password_two = findViewById(R.id.activity_registered_passwordtwo_gt);
        mImage_password_yincang = findViewById(R.id.activity_registered_password_yincang);
        mImage_password_two_yincang = findViewById(R.id.activity_registered_passwordtwo_yincang);
        rela_regis_login = findViewById(R.id.rela_regis_login);
    }

    @Override
    public void initData() {
        // Builds the agreement line from a plain prefix plus two clickable spans, each covering
        // its whole string from 0 to length, appended in order to mPolicy.
        SpannableString ss1 = new SpannableString("阅读并同意");
        SpannableString ss2 = new SpannableString("《用户协议》");
        // A tap on this span opens WebActivity with the agreement page under the "url" extra. The
        // privacy span below does the same with its own page.
        ss2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(act, WebActivity.class);
                intent.putExtra("url", "https://app.example/#/agreement");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in the link colour with no underline instead of the default
                // span style.
                ds.setColor(getResources().getColor(R.color.c409dfe));//字体颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss3 = new SpannableString("《隐私政策》");
        ss3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(act, WebActivity.class);
                intent.putExtra("url", "https://app.example/#/privacypolicy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.c409dfe));//字体颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 0, ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPolicy.append(ss1);
        mPolicy.append(ss2);
        mPolicy.append(ss3);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // the links would render but never open.
        mPolicy.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        // Sets the tap highlight of the spans to the page background colour so no coloured block
        // flashes on click.
        mPolicy.setHighlightColor(getResources().getColor(R.color.main_bg_color));
    }

    //获取验证码
    private void show_code_loading(String phone,String time_type) {
        // Passes the cleaned phone number and the request type to the dialog. The dialog is made
        // non-cancelable, so it must close itself through its own buttons.
        mCode_dialog = new Reg_Graphical_code_Dialog(act, R.layout.reg_graphical_code_dialog,phone,time_type);
        mCode_dialog.setCancelable(false);
        mCode_dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mCode_dialog.getWindow();
        // A transparent window background lets the dialog layout's own shape show without the
        // default dialog frame.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        mCode_dialog.show();

        mCode_dialog.setOnMyClickListener(new Reg_Graphical_code_Dialog.OnMyClickListener() {
            @Override
            public void onMyClick(String str) {
                // Only the "smsregister" result starts the cooldown; any other string passed back
                // leaves the button untouched and clickable.
                if(str.equals("smsregister")){
                    // Makes the button unclickable and greys its text for the cooldown, so a
                    // second code request cannot start a second timer.
                    mbutton_get_code.setClickable(false);
                    mbutton_get_code.setTextColor(Color.parseColor("#CCCCCC"));

                    // Counts down 60000 ms with a tick every 1000 ms. Each tick rewrites the
                    // button label with the whole seconds left.
                    new CountDownTimer(1000*60, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates. For example, 45500 ms left shows "45
                            // 秒后可重新获取".
                            mbutton_get_code.setText(millisUntilFinished/1000+" 秒后可重新获取");
                        }

                        @Override
                        public void onFinish() {
                            // When the timer ends, the button becomes clickable again and its
                            // original blue text and label come back.
                            mbutton_get_code.setClickable(true);
                            mbutton_get_code.setTextColor(Color.parseColor("#409dfe"));
                            mbutton_get_code.setText("获取验证码");
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public void initViewOper() {
        // Ticking the box activates the button only if phone, code and both passwords are
        // non-empty after trimming; the name field is not consulted here. Unticking always sets
        // the inactive background.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String cellphone = mEd_Phone.getText().toString().trim();
                    String mPersoncode = mEd_Code.getText().toString().trim();
                    String mPersoPassword = mEd_Password.getText().toString().trim();
                    String mPersoPassword_two = mEd_Password_two.getText().toString().trim();
                    // If any field is empty while the box is ticked, the background is left as it
                    // was rather than forced inactive.
                    if(!mPersoPassword_two.equals("")){
                        if(!cellphone.equals("")){
                            if(!mPersoncode.equals("")){
                                if(!mPersoPassword.equals("")){
                                    mButton.setBackgroundResource(R.drawable.login_but_bg);
                                }
                            }
                        }
                    }
                } else {
                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                }
            }
        });

        mEd_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the name at 10 characters. If an 11th is pasted or typed, the text is cut
                // to its first 10, the cursor is moved to the end and a "limit reached" toast
                // shows. The resulting setText fires this watcher again with length 10, which does
                // not repeat the cut.
                if (s.length() > 10){//设置可输入内容最大值为10
                    mEd_Name.setText(s.toString().substring(0,10));
                    mEd_Name.setSelection(10);
                    Toast.makeText(act,"输入字数已达上限",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the button state after each name edit. Active needs non-empty phone,
                // code, both passwords and name, plus a ticked checkbox. Any empty one gives the
                // inactive background.
                String cellphone = mEd_Phone.getText().toString().trim();

                String mPersoncode = mEd_Code.getText().toString().trim();
                String mPersoPassword = mEd_Password.getText().toString().trim();
                String mPersoPassword_two = mEd_Password_two.getText().toString().trim();
                if(!cellphone.equals("")){
                    if(!mPersoncode.equals("")){
                        if(!mPersoPassword.equals("")){
                            if(!mPersoPassword_two.equals("")){
                                if(!s.toString().equals("")){
                                    if(check.isChecked() == true){
                                        mButton.setBackgroundResource(R.drawable.login_but_bg);
                                    }else{
                                        mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                                    }
                                }else{
                                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                                }
                            }else{
                                mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                            }
                        }else{
                            mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                        }
                    }else{
                        mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                    }
                }else{
                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                }
            }
        });

        // The phone field's watcher is a LoginEditText subclass built around this activity. It
        // runs the same readiness check as the other fields, using s for the phone, and does not
        // look at the name field.
        mEd_Phone.addTextChangedListener(new LoginEditText(act){
            @Override
            public void afterTextChanged(Editable s) {
                String mPersoncode = mEd_Code.getText().toString().trim();
                String mPersoPassword = mEd_Password.getText().toString().trim();
                String mPersoPassword_two = mEd_Password_two.getText().toString().trim();
                if(!mPersoncode.equals("")){
                    if(!mPersoPassword.equals("")){
                        if(!mPersoPassword_two.equals("")){
                            if(!s.toString().equals("")){
                                if(check.isChecked() == true){
                                    mButton.setBackgroundResource(R.drawable.login_but_bg);
                                }else{
                                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                                }
                            }else{
                                mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                            }
                        }else{
                            mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                        }
                    }else{
                        mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                    }
                }else{
                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                }
                // The inherited afterTextChanged runs after the button state is set, so its
                // behaviour for the phone text still happens.
                super.afterTextChanged(s);
            }
        });

        mEd_Code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same readiness check as the other watchers, here with s as the SMS code. Phone, both
            // passwords and the checkbox must also be filled or ticked.
            @Override
            public void afterTextChanged(Editable s) {
                String cellphone = mEd_Phone.getText().toString().trim();

                String mPersoPassword = mEd_Password.getText().toString().trim();
                String mPersoPassword_two = mEd_Password_two.getText().toString().trim();
                if(!cellphone.equals("")){
                    if(!mPersoPassword.equals("")){
                        if(!mPersoPassword_two.equals("")){
                            if(!s.toString().equals("")){
                                if(check.isChecked() == true){
                                    mButton.setBackgroundResource(R.drawable.login_but_bg);
                                }else{
                                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                                }
                            }else{
                                mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                            }
                        }else{
                            mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                        }
                    }else{
                        mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                    }
                }else{
                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                }
            }
        });

        mEd_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Readiness check with s as the first password; phone, code, the second password and
            // the checkbox are read live from the other views.
            @Override
            public void afterTextChanged(Editable s) {
                String cellphone = mEd_Phone.getText().toString().trim();

                String mPersoncode = mEd_Code.getText().toString().trim();
                String mPersoPassword_two = mEd_Password_two.getText().toString().trim();
                if(!cellphone.equals("")){
                    if(!mPersoncode.equals("")){
                        if(!mPersoPassword_two.equals("")){
                            if(!s.toString().equals("")){
                                if(check.isChecked() == true){
                                    mButton.setBackgroundResource(R.drawable.login_but_bg);
                                }else{
                                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                                }
                            }else{
                                mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                            }
                        }else{
                            mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                        }
                    }else{
                        mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                    }
                }else{
                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                }
            }
        });

        mEd_Password_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Readiness check with s as the second password; phone, code, the first password and
            // the checkbox are read live.
            @Override
            public void afterTextChanged(Editable s) {
                String cellphone = mEd_Phone.getText().toString().trim();

                String mPersoncode = mEd_Code.getText().toString().trim();
                String mPersoPassword = mEd_Password.getText().toString().trim();
                if(!cellphone.equals("")){
                    if(!mPersoncode.equals("")){
                        if(!mPersoPassword.equals("")){
                            if(!s.toString().equals("")){
                                if(check.isChecked() == true){
                                    mButton.setBackgroundResource(R.drawable.login_but_bg);
                                }else{
                                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                                }
                            }else{
                                mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                            }
                        }else{
                            mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                        }
                    }else{
                        mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                    }
                }else{
                    mButton.setBackgroundResource(R.drawable.but_bg_light_blue);
                }
            }
        });

        // Toggles the first password between plain and masked display and swaps the eye icon to
        // match. The boolean and the transformation method must change together or the icon would
        // show the wrong state.
        mImage_password_yincang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEd_Password_boolean) {
                    mEd_Password_boolean = false;
                    //设置EditText的内容为显示型
                    mEd_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImage_password_yincang.setImageResource(R.drawable.act_login_xs);
                } else {
                    mEd_Password_boolean = true;
                    //设置EditText的内容为隐藏型
                    mEd_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImage_password_yincang.setImageResource(R.drawable.act_login_yincang);
                }
            }
        });

        // Same toggle for the confirmation field, with its own flag, so each field can be shown or
        // hidden on its own.
        mImage_password_two_yincang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEd_Password_two_boolean) {
                    mEd_Password_two_boolean = false;
                    //设置EditText的内容为显示型
                    mEd_Password_two.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImage_password_two_yincang.setImageResource(R.drawable.act_login_xs);
                } else {
                    mEd_Password_two_boolean = true;
                    //设置EditText的内容为隐藏型
                    mEd_Password_two.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImage_password_two_yincang.setImageResource(R.drawable.act_login_yincang);
                }
            }
        });

        //  获取验证码  点击事件
        mbutton_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before validation because the phone field may hold spaces
                // inside the number. For example, "138 0000 0000" becomes "13800000000".
                String cellphone = mEd_Phone.getText().toString().trim().replaceAll(" ","");
                if (cellphone.equals("")) {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入手机号");
                    mImage_phone.setVisibility(View.VISIBLE);
                } else {
                    if (Util.validatePhoneNumber(cellphone)) {
                        mImage_phone.setVisibility(View.GONE);
                        // A valid phone clears its error marker and opens the verification dialog
                        // with type "smsregister". The countdown starts only when the dialog
                        // reports back with that same type.
                        show_code_loading(cellphone,"smsregister");
                    } else {
                        ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入正确的手机号");
                        mImage_phone.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mTv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish text and the login row both just close this screen and return to
                // whatever launched it.
                finish();
            }
        });

        rela_regis_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //  下一步
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the button is active is not stored anywhere; it is inferred by comparing
                // the current background's ConstantState with that of the inactive drawable.
                Drawable background = mButton.getBackground();
                Drawable con_background = act.getResources().getDrawable(R.drawable.but_bg_light_blue);
                Drawable.ConstantState state_background = background.getConstantState();
                Drawable.ConstantState state_con_background = con_background.getConstantState();

                // An inactive background makes the tap do nothing, so no validation toasts appear
                // until every watcher condition has been met.
                if (state_background.equals(state_con_background)) {

                } else {

                    //  获取控件中填写的内容
                    String cellphone = mEd_Phone.getText().toString().trim().replaceAll(" ","");

                    String mPersoncode = mEd_Code.getText().toString().trim();
                    String mPersoPassword = mEd_Password.getText().toString().trim();
                    String mPersoPassword_two = mEd_Password_two.getText().toString().trim();

                    // Becomes 1 on the first failed check. Later checks still update their own
                    // error markers but skip their toasts, so only one message shows. For example,
                    // with empty phone and empty code, only "请输入手机号" appears, yet both markers
                    // become visible.
                    int form = 0;//是否提交表单

                    //  验证用户名
                    if (cellphone.equals("")) {
                        if (form == 0) {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入手机号");
                        }
                        mImage_phone.setVisibility(View.VISIBLE);
                        form = 1;
                    } else {
                        if (Util.validatePhoneNumber(cellphone)) {
                            mImage_phone.setVisibility(View.GONE);
                        } else {
                            if (form == 0) {
                                ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入正确的手机号");
                            }
                            mImage_phone.setVisibility(View.VISIBLE);
                            form = 1;
                        }
                    }

                    //  验证验证码
                    if (mPersoncode.equals("")) {
                        if (form == 0) {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入验证码");
                        }
                        mImage_code.setVisibility(View.VISIBLE);
                        form = 1;
                    } else {
                        mImage_code.setVisibility(View.GONE);
                    }

                    //  验证密码
                    if (mPersoPassword.equals("")) {
                        if (form == 0) {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入密码");
                        }
                        mImage_password.setVisibility(View.VISIBLE);
                        form = 1;
                    } else {
                        // Both passwords must pass Util.Verify_password on their own. A failure
                        // shows the 8-16 character, letters-and-digits hint, unless an earlier
                        // field already toasted.
                        if (Util.Verify_password(mPersoPassword)) {
                            mImage_password.setVisibility(View.GONE);
                        } else {
                            if (form == 0) {
                                ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入至少含数字和字母的8-16位密码");
                            }
                            mImage_password.setVisibility(View.VISIBLE);
                            form = 1;
                        }
                    }

                    if (mPersoPassword_two.equals("")) {
                        if (form == 0) {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "请再次输入密码");
                        }
                        mImage_password_two.setVisibility(View.VISIBLE);
                        form = 1;
                    } else {
                        if (Util.Verify_password(mPersoPassword_two)) {
                            mImage_password_two.setVisibility(View.GONE);
                        } else {
                            if (form == 0) {
                                ToastUi.getToastEmail().ToastShow_textview(act, null, "请输入至少含数字和字母的8-16位密码");
                            }
                            mImage_password_two.setVisibility(View.VISIBLE);
                            form = 1;
                        }
                    }

                    // The match check runs only after every single-field check passed. A mismatch
                    // shows its own toast and marks the second field without sending anything.
                    if(form == 0){
                        if (mPersoPassword.equals(mPersoPassword_two)) {
                            mImage_password_two.setVisibility(View.GONE);

                            // Sends the register action name, the space-stripped phone, the code
                            // and the MD5 of each password. The second password is hashed and sent
                            // separately even though it equals the first here.
                            ApiManager.getLoginInstance().create(ApiService.class).postEnterprise_User_Register("User.Auth.Register",cellphone,mPersoncode,MD5Util.encrypt(mPersoPassword),MD5Util.encrypt(mPersoPassword_two))
                                    .enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            // The raw body is read once and its result code is
                                            // pulled out as a string; every branch below compares
                                            // that string.
                                            String bodyString = responseCode.getBodyString(response);
                                            String stringresult = Utils_Json.getCode_result(bodyString);
                                            //提示
                                            if (stringresult.equals("200")) {
                                                // On "200", the phone is saved under "phone" in the
                                                // "AutomaticLogin" preferences. commit writes it
                                                // synchronously, before the result is returned and
                                                // the screen closes.
                                                ToastUi.getToastEmail().ToastShow_textview(act, null, "注册成功");
                                                //Automatic_login
                                                SharedPreferences.Editor sp = act.getSharedPreferences("AutomaticLogin", Context.MODE_PRIVATE).edit();
                                                sp.putString("phone",cellphone);
                                                sp.commit();

                                                Intent intent = new Intent();
                                                // The caller gets RESULT_OK with the phone as an
                                                // extra, so a screen started for result can prefill
                                                // its phone field.
                                                intent.putExtra("phone",cellphone);
                                                setResult(RESULT_OK,intent);
                                                finish();
                                            } else {
                                                if (stringresult.equals("10001")) {
                                                    // Code "10001" shows a two-button dialog saying the
                                                    // account already exists. Tapping "去登录" closes this
                                                    // screen; "取消" only dismisses the dialog.
                                                    Util.show_button_Dialog(act, "账号已存在", "去登录", "取消","");
                                                    // The click listener is set on Util after the dialog
                                                    // is shown, and the callback tells buttons apart by
                                                    // their label text, so it must match the label
                                                    // passed above.
                                                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                                                        @Override
                                                        public void onButtonClick(String str) {
                                                            //  button的功能需要自己写，所以需要判断一下是哪个button点击后触发的事件
                                                            if(str.equals("去登录")){
                                                                finish();
                                                            }
                                                        }
                                                    });
                                                }else if(stringresult.equals("10101")){
                                                    // Code "10101" wipes the stored preferences,
                                                    // finishes every tracked activity and starts
                                                    // LoginActivity fresh.
                                                    Utils_Sp.DeleteAll(act);
                                                    ActivityCollectorTJ.finishAll(act);
                                                    startActivity(new Intent(act, LoginActivity.class));
                                                }else{
                                                    // Any other code shows the message text taken from
                                                    // the response body.
                                                    ToastUi.getToastEmail().ToastShow_textview(act, null, Utils_Json.getCode_msg(bodyString));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                                        }
                                    });
                        } else {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "两次输入密码不一致");
                            mImage_password_two.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        mEd_Phone.setOnclearClickListener(new LoginEditText.OnclearClickListener() {
            @Override
            public void OnclearClick() {
            }
        });
    }
}
