/*
 * Declares no members; everything it does comes from BaseActivity unchanged.
 */
package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

public class Look_question_Activity extends BaseActivity {
}
