package com.example.tjhd.fragment.interf;

/**
 * 主页各 tab 向宿主回传角标：tabName 这个 tab 显示 count
 */
public interface IFragmentCallback {
    void sendMsgToActivity(String tabName, int count);
}
