/*
 * Holds the display state of one calendar day: its full date string, its day-of-month label, and
 * the today, stoppage, selected and report flags.
 */
package com.example.tjhd.project_details.set_shut;

public class shutDateBean {

    String date;//日期

    String day;//天数

    boolean isToday;//是否今天

    /**
     * setShutDateActivity sets at most one of isStop and isReport. The adapter lets a day be
     * selected only when both are false.
     */
    boolean isStop;//是否停工

    boolean isSelected;//是否选中

    boolean isReport;//是否可报工

    public shutDateBean(String date, String day, boolean isToday, boolean isStop, boolean isSelected, boolean isReport) {
        this.date = date;
        this.day = day;
        this.isToday = isToday;
        this.isStop = isStop;
        this.isSelected = isSelected;
        this.isReport = isReport;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
