/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.material_tracking;

import com.example.base.BaseActivity;

public class BuyOrderDetailsActivity extends BaseActivity {
}
