/*
 * Fixes params to MaterialDocuBean; serialization is inherited unchanged from DocumentInfo.
 */
package com.example.tjhd.yunxin.bean;

/** 材料单消息的附件 */
public class DocumentMaterialInfo extends DocumentInfo<MaterialDocuBean> {
    public DocumentMaterialInfo(String custom_type, String title, MaterialDocuBean params) {
        super(custom_type, title, params);
    }
}
