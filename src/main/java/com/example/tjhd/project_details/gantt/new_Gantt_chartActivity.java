/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.gantt;

import com.example.base.BaseActivity;

public class new_Gantt_chartActivity extends BaseActivity {
}
