/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.project_details.settlementManagement;

import com.example.base.BaseActivity;

public class ContactLetterActivity extends BaseActivity {
}
