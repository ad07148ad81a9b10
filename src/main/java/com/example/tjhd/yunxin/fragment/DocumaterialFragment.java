/*
 * Material tab: it reads MaterialList and shows the name and status keys; the chosen row is
 * returned with the material-slip title.
 */
package com.example.tjhd.yunxin.fragment;

/** 材料单据 */
public class DocumaterialFragment extends DocuListFragment {
    @Override
    String api() {
        return "V3En.IM.MaterialList";
    }

    @Override
    String title() {
        return "材料单";
    }

    @Override
    String nameKey() {
        return "name";
    }

    @Override
    String statusKey() {
        return "status";
    }
}
