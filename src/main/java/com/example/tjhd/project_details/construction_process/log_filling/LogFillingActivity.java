/*
 * Sets RESULT_OK when created, so whoever launched this screen gets OK when it returns.
 */
package com.example.tjhd.project_details.construction_process.log_filling;

import android.os.Bundle;

import com.example.base.BaseActivity;

/**
 * 施工日志填报页（填报本身不在本项目内）：回到打开它的页面时带回 RESULT_OK，那边据此刷新
 */
public class LogFillingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
