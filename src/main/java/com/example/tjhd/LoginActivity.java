/*
 * Login screen whose register button opens RegisterActivity for a result. When that screen
 * finishes with RESULT_OK, its "phone" extra is copied into the phone field.
 */
package com.example.tjhd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.base.BaseActivity;

/**
 * 登录页（登录服务不在本项目内）：可去注册，注册成功后带回手机号
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText mPhone = findViewById(R.id.activity_login_phone);
        // Registered in onCreate because the Activity Result API requires registration before the
        // activity is started.
        ActivityResultLauncher<Intent> register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                mPhone.setText(result.getData().getStringExtra("phone"));
            }
        });
        findViewById(R.id.activity_login_register).setOnClickListener(v -> register.launch(new Intent(act, RegisterActivity.class)));
    }
}
