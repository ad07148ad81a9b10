/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import com.example.base.BaseActivity;

public class penalizeDetailsActivity extends BaseActivity {
}
