/*
 * Task model that keeps its numeric values, such as progress, planProgress, max and min, as
 * strings, so readers must parse them; delete_allow is a string as well. progress is the only
 * field with a setter. The file and check lists start empty rather than null.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度填报的一条任务（按接口 JSON 字段用 Gson 解析）
 */
public class task_item {
    private String name;
    private String status;
    private String progress;//当日填报进度，整数
    private String planProgress;
    private String planed_start;
    private String planed_end;
    private String delete_allow;//"false" 不可删除
    private String max;//之后日期的填报值，上限
    private String min;//之前日期的填报值，下限
    private boolean isDefault;//分项排节点任务
    private List<FileBean> file = new ArrayList<>();
    /**
     * Each acceptance item carries its own file list, separate from the task's file list.
     */
    private ArrayList<progress_item_acceptance> check = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getPlanProgress() {
        return planProgress;
    }

    public String getPlaned_start() {
        return planed_start;
    }

    public String getPlaned_end() {
        return planed_end;
    }

    public String getDelete_allow() {
        return delete_allow;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public List<FileBean> getFile() {
        return file;
    }

    public ArrayList<progress_item_acceptance> getCheck() {
        return check;
    }

    /**
     * One attachment; task_GridAdapter chooses a thumbnail or an icon from url and shows name only
     * for files that are not images.
     */
    public static class FileBean {
        private String url;//网络地址或本地路径
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }
}
