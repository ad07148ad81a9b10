/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.procurement;

import com.example.base.BaseActivity;

public class Commodity_list_Activity extends BaseActivity {
}
