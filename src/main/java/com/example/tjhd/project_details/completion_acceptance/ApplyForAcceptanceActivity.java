package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/**
 * An activity with no behaviour of its own beyond what BaseActivity gives.
 */
public class ApplyForAcceptanceActivity extends BaseActivity {
}
