/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.construction_process.progress.manual;

import com.example.base.BaseActivity;

public class Manual_for_detailsActivity extends BaseActivity {
}
