/*
 * Change-document tab: it lists V3En.IM.ChangeList results, shows reason as the name and status as
 * the status, and returns the change-document title.
 */
package com.example.tjhd.yunxin.fragment;

/** 变更洽商 */
public class DocuChangeFragment extends DocuListFragment {
    @Override
    String api() {
        return "V3En.IM.ChangeList";
    }

    @Override
    String title() {
        return "变更洽商单";
    }

    @Override
    String nameKey() {
        return "reason";
    }

    @Override
    String statusKey() {
        return "status";
    }
}
