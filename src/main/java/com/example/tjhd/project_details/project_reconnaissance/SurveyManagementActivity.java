/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import com.example.base.BaseActivity;

public class SurveyManagementActivity extends BaseActivity {
}
