/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.quality_acceptance.activity;

import com.example.base.BaseActivity;

public class Quality_acceptance_details_Activity extends BaseActivity {
}
