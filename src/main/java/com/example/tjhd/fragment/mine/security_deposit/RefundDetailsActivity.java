/*
 * An activity with no behaviour of its own beyond what BaseActivity gives.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

public class RefundDetailsActivity extends BaseActivity {
}
