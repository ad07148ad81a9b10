/*
 * Wraps the JSON text of one row and exposes it through getJson, with no setter.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

/**
 * 问题提报列表的一行：json 为一条问题的 JSON 文本（type 1 已提报的问题，目前只有这一种）
 */
public class add_wttb_item {
    private String json;

    public add_wttb_item(int type, String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
