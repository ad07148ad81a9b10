/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.process_acceptance;

import com.example.base.BaseActivity;

public class processAcceptanceDetailsActivity extends BaseActivity {
}
