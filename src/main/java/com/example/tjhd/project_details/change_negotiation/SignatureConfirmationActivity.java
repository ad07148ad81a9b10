package com.example.tjhd.project_details.change_negotiation;

import com.example.base.BaseActivity;

/**
 * An activity with no behaviour of its own beyond what BaseActivity gives.
 */
public class SignatureConfirmationActivity extends BaseActivity {
}
