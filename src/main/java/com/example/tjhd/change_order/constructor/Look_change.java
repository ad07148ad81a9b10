/*
 * Holds one entry's data as plain mutable fields, with a getter and setter pair for most of them.
 * Four constructors each fill a different subset of fields, and `type` is the only field that
 * every constructor sets. Fields a constructor skips keep Java defaults: null for references, 0
 * for ints and false for `isView`. Callers must know which constructor built an entry before
 * trusting a getter.
 */
package com.example.tjhd.change_order.constructor;

import org.json.JSONObject;

public class Look_change {
    public int type;
    public String json;
    public String status;
    public String json_two;

    /**
     * `jsonObject`, `which`, `revocation`, `created_at` and `whichApprove_status` are assigned
     * only by the first constructor or their setters; otherwise they stay null or 0.
     */
    JSONObject jsonObject;

    int which;

    String revocation;

    String created_at;

    int whichApprove_status;

    /**
     * Leaves `json`, `tag`, `status`, `json_two`, `isView` and `beforeTime` at their defaults, so
     * for example `getJson()` returns null on an entry built here.
     */
    public Look_change(int type, JSONObject jsonObject, int which, String revocation, String created_at,
            int whichApprove_status) {
        this.type = type;
        this.jsonObject = jsonObject;
        this.which = which;
        this.revocation = revocation;
        this.created_at = created_at;
        this.whichApprove_status = whichApprove_status;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public String getRevocation() {
        return revocation;
    }

    public void setRevocation(String revocation) {
        this.revocation = revocation;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getWhichApprove_status() {
        return whichApprove_status;
    }

    public void setWhichApprove_status(int whichApprove_status) {
        this.whichApprove_status = whichApprove_status;
    }

    /**
     * Reads `isView`, which is declared further down the class; Java allows this inside method
     * bodies.
     */
    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJson_two() {
        return json_two;
    }

    public void setJson_two(String json_two) {
        this.json_two = json_two;
    }

    boolean isView;
    public String tag;


    /**
     * Only this constructor sets `isView` and `status`; every other constructor leaves them false
     * and null.
     */
    public Look_change(int type, String json, String tag, boolean isView, String status, String json_two) {
        this.type = type;
        this.json = json;
        this.tag = tag;
        this.isView = isView;
        this.status = status;
        this.json_two = json_two;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets just `type`, `json` and `tag`.
     */
    public Look_change(int type, String json, String tag) {
        this.type = type;
        this.json = json;
        this.tag = tag;
    }


    /**
     * Set only by the four-argument constructor below or by `setBeforeTime`.
     */
    String beforeTime;

    public Look_change(int type, String json, String tag, String beforeTime) {
        this.type = type;
        this.json = json;
        this.tag = tag;
        this.beforeTime = beforeTime;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }
}
