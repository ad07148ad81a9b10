/*
 * Sets RESULT_OK right after the base onCreate, so the caller receives that code unless something
 * replaces it later.
 */
package com.example.tjhd.workers_management;

import android.os.Bundle;

import com.example.base.BaseActivity;

public class ProjectWorkSelectActivity extends BaseActivity {
    //群设置页在返回 RESULT_OK 时重新加载成员
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
