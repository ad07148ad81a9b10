/*
 * Rectification tab: it uses the same columns as the issue-report tab, content and deadline, but
 * reads RectificList and returns its own title.
 */
package com.example.tjhd.yunxin.fragment;

/** 销项整改 */
public class DocuRectificFragment extends DocuListFragment {
    @Override
    String api() {
        return "V3En.IM.RectificList";
    }

    @Override
    String title() {
        return "销项整改单";
    }

    @Override
    String nameKey() {
        return "content";
    }

    @Override
    String statusKey() {
        return "deadline";
    }
}
