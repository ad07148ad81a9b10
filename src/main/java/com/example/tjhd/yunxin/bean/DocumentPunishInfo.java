/*
 * Fixes params to PunishDocuBean; toJson and the field layout come from DocumentInfo.
 */
package com.example.tjhd.yunxin.bean;

/** 处罚单消息的附件 */
public class DocumentPunishInfo extends DocumentInfo<PunishDocuBean> {
    public DocumentPunishInfo(String custom_type, String title, PunishDocuBean params) {
        super(custom_type, title, params);
    }
}
