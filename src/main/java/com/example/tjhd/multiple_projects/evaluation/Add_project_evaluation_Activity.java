package com.example.tjhd.multiple_projects.evaluation;

import com.example.base.BaseActivity;

/**
 * An activity with no behaviour of its own beyond what BaseActivity gives.
 */
public class Add_project_evaluation_Activity extends BaseActivity {
}
