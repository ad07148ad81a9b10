/*
 * Search box for messages. It shows the "keyword" extra it was given. On search it returns
 * RESULT_OK with the trimmed keyword and with the caller's "seachtype" extra passed back unchanged
 * as "type". The cancel view closes it through BaseActivity's finishAct.
 */
package com.example.tjhd.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.tjhd.R;

/**
 * 消息搜索：输入关键字，连同搜索类型 seachtype 带回消息页
 */
public class MessageSeachActivity extends BaseActivity {
    private EditText mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_seach);
        mKeyword = findViewById(R.id.activity_message_seach_edit);
        mKeyword.setText(getIntent().getStringExtra("keyword"));
        finishAct(findViewById(R.id.activity_message_seach_cancel));
        findViewById(R.id.activity_message_seach_button).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", getIntent().getStringExtra("seachtype"));
            // The keyword is trimmed, so input of only spaces comes back as an empty keyword.
            intent.putExtra("keyword", mKeyword.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
