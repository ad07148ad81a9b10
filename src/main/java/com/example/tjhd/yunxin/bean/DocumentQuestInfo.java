/*
 * Fixes params to QuestDocuBean; one class serves both document kinds, and the rest is inherited
 * from DocumentInfo.
 */
package com.example.tjhd.yunxin.bean;

/** 问题提报单、销项整改单消息的附件 */
public class DocumentQuestInfo extends DocumentInfo<QuestDocuBean> {
    public DocumentQuestInfo(String custom_type, String title, QuestDocuBean params) {
        super(custom_type, title, params);
    }
}
