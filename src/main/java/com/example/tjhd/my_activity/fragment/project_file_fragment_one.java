/*
 * A fragment that holds two process-wide static lists of picked file urls and names.
 * project_file_Activity appends to both as a pair.
 */
package com.example.tjhd.my_activity.fragment;

import com.example.base.BaseFragment;

import java.util.ArrayList;

public class project_file_fragment_one extends BaseFragment {
    //选中的项目文件及其名字，聊天页发送后清空
    public static ArrayList<String> mjson_arr = new ArrayList<>();
    public static ArrayList<String> mjson_name = new ArrayList<>();
}
