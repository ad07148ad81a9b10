/*
 * Penalty fields, keyed in JSON by their field names; getPunishName reads punish_name.
 */
package com.example.tjhd.yunxin.bean;

/** 处罚单 */
public class PunishDocuBean {
    private String id, punish_name, status_name, date, amount;

    public String getPunishName() {
        return punish_name;
    }
}
