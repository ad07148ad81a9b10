/*
 * Sets RESULT_OK in onCreate, so leaving by any route, including back, returns OK to the caller.
 */
package com.example.tjhd.change_order;

import android.os.Bundle;

import com.example.base.BaseActivity;

/**
 * 变更审批页（审批本身不在本项目内）：回到详情页时带回 RESULT_OK，详情页据此刷新
 */
public class EngApprovalActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
