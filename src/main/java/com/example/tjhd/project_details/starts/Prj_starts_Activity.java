/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.starts;

import com.example.base.BaseActivity;

public class Prj_starts_Activity extends BaseActivity {
}
