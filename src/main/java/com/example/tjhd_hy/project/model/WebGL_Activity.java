/*
 * Declares an activity with no members of its own, so it behaves exactly like BaseActivity.
 */
package com.example.tjhd_hy.project.model;

import com.example.base.BaseActivity;

public class WebGL_Activity extends BaseActivity {
}
