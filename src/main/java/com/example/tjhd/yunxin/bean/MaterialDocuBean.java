/*
 * Material document fields, which Gson writes under their own names; only name has a getter.
 */
package com.example.tjhd.yunxin.bean;

/** 材料单：supply_mode 为供货方式 */
public class MaterialDocuBean {
    private String name, status, supply_mode, code;

    public String getName() {
        return name;
    }
}
