/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import com.example.base.BaseActivity;

public class RequestPayoutListItemActivity extends BaseActivity {
}
