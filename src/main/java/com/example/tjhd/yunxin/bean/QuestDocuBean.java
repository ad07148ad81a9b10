package com.example.tjhd.yunxin.bean;

import java.util.List;

/** 问题提报单、销项整改单 */
public class QuestDocuBean {
    private String content, status, problem_status, notice_status, deadline, task_date, code, created_at;
    private List<String> todo;

    public String getContent() {
        return content;
    }
}
