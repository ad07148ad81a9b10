/*
 * Immutable pairing of an emoji's text tag with its drawable resource id; both are set once in the
 * constructor.
 */
package com.example.tjhd.yunxin.bean;

/** 一个表情：tag 是写进文字里的 "[名称]"，resId 是它的图 */
public class EmojiModel {
    private String tag;
    private int resId;

    public EmojiModel(String tag, int resId) {
        this.tag = tag;
        this.resId = resId;
    }

    public String getTag() {
        return tag;
    }

    public int getResId() {
        return resId;
    }
}
