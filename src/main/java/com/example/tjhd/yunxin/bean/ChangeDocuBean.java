/*
 * Holds one change document's fields, which Gson writes by field name under params; only content
 * has a getter, and next_user nests one username.
 */
package com.example.tjhd.yunxin.bean;

/** 变更洽商单：days 为工期影响天数（负数为延期），next_user 为当前审批人 */
public class ChangeDocuBean {
    private String code, reason, status, content, price, price2, days;
    private NextUser next_user;

    public static class NextUser {
        private String username;
    }

    public String getContent() {
        return content;
    }
}
