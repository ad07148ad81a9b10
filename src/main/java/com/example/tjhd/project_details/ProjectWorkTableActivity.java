package com.example.tjhd.project_details;

import com.example.base.BaseActivity;

/**
 * 项目工作台（本项目只打开它）
 */
public class ProjectWorkTableActivity extends BaseActivity {
    //当前项目的项目评价权限；为空时待办改用条目自带的权限
    public static String projectEvaluationAuth = "";
}
