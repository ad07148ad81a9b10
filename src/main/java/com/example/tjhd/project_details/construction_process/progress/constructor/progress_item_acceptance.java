/*
 * name has no setter, and file starts as an empty ArrayList that getFile returns directly, so
 * anything added through getFile changes this item.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务进度到 100% 时要上传附件的验收项
 */
public class progress_item_acceptance {
    private String name;
    private List<task_item.FileBean> file = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<task_item.FileBean> getFile() {
        return file;
    }
}
