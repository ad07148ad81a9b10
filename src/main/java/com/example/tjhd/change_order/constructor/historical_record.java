/*
 * Immutable row value: all four fields are set in the constructor and only read afterwards.
 * ChangeDetailsAdapter.bindHistory creates these and hands the list to the nested history adapter.
 */
package com.example.tjhd.change_order.constructor;

/**
 * 历史记录的一行：type 1 变更明细、2 工期影响；tag "after" 调整后、"before" 调整前；
 * json 为 {"after":{...},"before":{...}}；number "1" 为一组的第一行（显示组标题）
 */
public class historical_record {
    private int type;
    private String json;
    private String tag;
    private String number;

    public historical_record(int type, String json, String tag, String number) {
        this.type = type;
        this.json = json;
        this.tag = tag;
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getTag() {
        return tag;
    }

    public String getNumber() {
        return number;
    }
}
