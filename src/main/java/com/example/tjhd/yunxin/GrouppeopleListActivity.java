/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.yunxin;

import com.example.base.BaseActivity;

public class GrouppeopleListActivity extends BaseActivity {
}
