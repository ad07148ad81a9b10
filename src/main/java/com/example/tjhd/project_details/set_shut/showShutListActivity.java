/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.set_shut;

import com.example.base.BaseActivity;

public class showShutListActivity extends BaseActivity {
}
