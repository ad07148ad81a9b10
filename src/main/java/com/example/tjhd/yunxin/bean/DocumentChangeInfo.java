/*
 * Fixes params to ChangeDocuBean, so the change document's fields are written nested under params.
 */
package com.example.tjhd.yunxin.bean;

/** 变更洽商单消息的附件 */
public class DocumentChangeInfo extends DocumentInfo<ChangeDocuBean> {
    public DocumentChangeInfo(String custom_type, String title, ChangeDocuBean params) {
        super(custom_type, title, params);
    }
}
