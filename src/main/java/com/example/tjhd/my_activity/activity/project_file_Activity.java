package com.example.tjhd.my_activity.activity;

import com.example.base.BaseActivity;

public class project_file_Activity extends BaseActivity {
}
