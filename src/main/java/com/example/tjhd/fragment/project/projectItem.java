/*
 * One project-list row: the project JSON and a follow-flag string, where "1" means followed. Only
 * the flag can change after construction; the JSON reference is fixed.
 */
package com.example.tjhd.fragment.project;

import org.json.JSONObject;

/**
 * 项目列表的一项：项目 JSON 和是否已关注（"1" 已关注）
 */
public class projectItem {
    private JSONObject jsonObject;
    private String concern;

    public projectItem(JSONObject jsonObject, String concern) {
        this.jsonObject = jsonObject;
        this.concern = concern;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }
}
