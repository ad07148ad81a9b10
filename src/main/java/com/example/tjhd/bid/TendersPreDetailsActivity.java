/*
 * Activity with no behavior of its own beyond what BaseActivity provides.
 */
package com.example.tjhd.bid;

import com.example.base.BaseActivity;

public class TendersPreDetailsActivity extends BaseActivity {
}
