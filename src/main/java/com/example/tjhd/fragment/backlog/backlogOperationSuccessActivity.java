/*
 * Shows a fixed result screen after a to-do action succeeds. It offers a back button that finishes
 * all tracked activities and, for non-bid items, an advance button that opens the project work
 * table for the same project. onCreate runs initView before initData and initViewOper, because
 * both later steps use the buttons it finds. The global id and bid flag come from the intent built
 * by BacklogJump.startOperationSuccess.
 */
package com.example.tjhd.fragment.backlog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.ProjectWorkTableActivity;

/**
 * 待办操作成功页面
 */
public class backlogOperationSuccessActivity extends BaseActivity implements BaseInterface {

    private Button mButtonBack;
    private Button mButtonAdvance;
    private String global_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_operation_success);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mButtonBack = findViewById(R.id.activity_backlog_operation_success_back);
        mButtonAdvance = findViewById(R.id.activity_backlog_operation_success_advance);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        global_id = intent.getStringExtra("global_id");
        boolean isBacklogBid = intent.getBooleanExtra("isBacklogBid", false);
        // Bid items hide the advance button. A missing extra defaults to false, so the button
        // shows.
        mButtonAdvance.setVisibility(isBacklogBid ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initViewOper() {
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCollectorTJ.finishAll();
            }
        });


        mButtonAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the tracked activities and sets isEnterpriseBacklog to 0, distinct from
                // the 1 or 2 that BacklogJump stores, before starting the work table for the saved
                // global_id.
                ActivityCollectorTJ.finishAll();
                MyApplication.isEnterpriseBacklog = 0;
                Intent intent = new Intent(act, ProjectWorkTableActivity.class);
                intent.putExtra("global_id", global_id);
                startActivity(intent);
            }
        });



    }

    /**
     * Does not call super, so the back key does nothing and the user must choose one of the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // 页面不支持返回键
    }
}
