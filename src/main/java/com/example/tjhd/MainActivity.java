/*
 * Hosts the two bottom tabs as fragments that are added once to one container and switched by
 * hiding one and showing the other, so neither fragment is recreated when the tab changes. The
 * message fragment reports its unread count through IFragmentCallback, and sendMsgToActivity turns
 * that count into the badge next to the message tab.
 */
package com.example.tjhd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.application.MyApplication;
import com.example.base.BaseActivity;
import com.example.base.BaseFragment;
import com.example.tjhd.fragment.interf.IFragmentCallback;
import com.example.tjhd.fragment.mainFragmentMessage;

/**
 * 主页：底部 tab 用 hide/show 切换（消息页在重新显示时重置筛选并刷新），"消息" tab 显示未读角标。
 * "我的" tab 在本项目中没有内容。
 */
public class MainActivity extends BaseActivity implements IFragmentCallback {
    private mainFragmentMessage mMessageFragment;
    private Fragment mMineFragment;
    private TextView mMessageTab, mMineTab, mMessageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //会话从主页开始：取用户的企业和菜单权限
        MyApplication.loadMenuAuth();
        mMessageTab = findViewById(R.id.activity_main_message);
        mMineTab = findViewById(R.id.activity_main_mine);
        mMessageCount = findViewById(R.id.activity_main_message_count);
        mMessageFragment = new mainFragmentMessage();
        //须在消息列表第一次回包前设置
        mMessageFragment.setIFragmentCallback(this);
        mMineFragment = new BaseFragment();
        // Both fragments are added in one transaction with the mine fragment hidden, so the
        // message tab shows first; showTab relies on both fragments already being added.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_main_content, mMessageFragment)
                .add(R.id.activity_main_content, mMineFragment)
                .hide(mMineFragment)
                .commit();
        mMessageTab.setOnClickListener(v -> showTab(mMessageFragment, mMineFragment));
        mMineTab.setOnClickListener(v -> showTab(mMineFragment, mMessageFragment));
    }

    private void showTab(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
        // Tab colors follow the shown fragment by reference: showing mMessageFragment paints the
        // message tab c409dfe and the mine tab c999999, and showing mMineFragment does the
        // reverse.
        mMessageTab.setTextColor(getResources().getColor(show == mMessageFragment ? R.color.c409dfe : R.color.c999999));
        mMineTab.setTextColor(getResources().getColor(show == mMineFragment ? R.color.c409dfe : R.color.c999999));
    }

    @Override
    public void sendMsgToActivity(String tabName, int count) {
        // Counts sent for any other tab name are ignored.
        if (tabName.equals("消息")) {
            mMessageCount.setText(String.valueOf(count));
            // A count of zero or below hides the badge; a count of 5 shows "5".
            mMessageCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
