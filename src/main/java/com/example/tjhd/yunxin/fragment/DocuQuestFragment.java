/*
 * Issue-report tab: it reads QuestList, shows content as the name and puts deadline in the status
 * column.
 */
package com.example.tjhd.yunxin.fragment;

/** 问题提报 */
public class DocuQuestFragment extends DocuListFragment {
    @Override
    String api() {
        return "V3En.IM.QuestList";
    }

    @Override
    String title() {
        return "问题提报单";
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
