/*
 * An activity that sets RESULT_OK as soon as it is created. The caller therefore gets OK when this
 * screen closes, unless something later changes the result.
 */
package com.example.tjhd.project_details.change_negotiation;

import android.os.Bundle;

import com.example.base.BaseActivity;

/**
 * 编辑、复制、调整变更（洽商）页（填写本身不在本项目内）：回到详情页时带回 RESULT_OK，详情页据此刷新
 */
public class NewChangeNegotiationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
