/*
 * Declares an activity that adds nothing to BaseActivity; all of its behaviour is inherited.
 */
package com.example.tjhd_hy.project.activity;

import com.example.base.BaseActivity;

public class LocalVideoActivity extends BaseActivity {
}
