/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.module;

import com.example.base.BaseActivity;

public class module_project_Activity extends BaseActivity {
}
