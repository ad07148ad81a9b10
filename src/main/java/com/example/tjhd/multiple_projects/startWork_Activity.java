package com.example.tjhd.multiple_projects;

import com.example.base.BaseActivity;

/**
 * An activity with no behaviour of its own beyond what BaseActivity gives.
 */
public class startWork_Activity extends BaseActivity {
}
