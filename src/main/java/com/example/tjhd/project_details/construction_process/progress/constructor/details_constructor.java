/*
 * Row model filled only through its three constructors and read through getters; it has no
 * setters. The first two constructors set type and json, and the second also sets a tag. The third
 * sets type and the six project, creator and updater strings, and leaves json null.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

/**
 * 施工日志详情的一行。type 为行类型（见 construction_log_details_Adapter）；json 为该行的 JSON 文本，
 * 标题行则为标题文字；tag 为人员行的位置标记（top / bottom）。type 7（日志信息）只用项目与创建、更新的字段。
 */
public class details_constructor {
    private int type;
    private String json;
    /**
     * The empty defaults make getters return "" rather than null for any of these fields a
     * constructor did not set.
     */
    private String tag = "";
    private String project_name = "";
    private String project_address = "";
    private String create_user = "";
    private String create_time = "";
    private String update_user = "";
    private String update_time = "";

    /**
     * With this constructor, tag and the project fields stay empty.
     */
    public details_constructor(int type, String json) {
        this.type = type;
        this.json = json;
    }

    public details_constructor(int type, String json, String tag) {
        this.type = type;
        this.json = json;
        this.tag = tag;
    }

    /**
     * Only this constructor sets the project and audit fields; tag stays empty.
     */
    public details_constructor(int type, String project_name, String project_address, String create_user,
                               String create_time, String update_user, String update_time) {
        this.type = type;
        this.project_name = project_name;
        this.project_address = project_address;
        this.create_user = create_user;
        this.create_time = create_time;
        this.update_user = update_user;
        this.update_time = update_time;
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

    public String getProject_name() {
        return project_name;
    }

    public String getProject_address() {
        return project_address;
    }

    public String getCreate_user() {
        return create_user;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_user() {
        return update_user;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
