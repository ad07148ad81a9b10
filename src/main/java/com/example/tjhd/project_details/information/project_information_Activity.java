/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.information;

import com.example.base.BaseActivity;

public class project_information_Activity extends BaseActivity {
}
