/*
 * Base page that is registered with ActivityCollectorTJ from onCreate until onDestroy, so
 * finishAll reaches every open page. It also exposes itself as act for use inside lambdas and
 * inner classes.
 */
package com.example.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        ActivityCollectorTJ.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorTJ.removeActivity(this);
    }

    //点击返回
    protected void finishAct(View view) {
        view.setOnClickListener(v -> finish());
    }
}
