/*
 * Penalty tab: it uses the PunishList endpoint, shows punish_name and status_name, and returns the
 * chosen row with the penalty-slip title.
 */
package com.example.tjhd.yunxin.fragment;

/** 处罚单据 */
public class DocuPunishFragment extends DocuListFragment {
    @Override
    String api() {
        return "V3En.IM.PunishList";
    }

    @Override
    String title() {
        return "处罚单";
    }

    @Override
    String nameKey() {
        return "punish_name";
    }

    @Override
    String statusKey() {
        return "status_name";
    }
}
