/*
 * Gson fills these private fields by reflection from a cost object whose keys match the field
 * names. There are no setters, keys missing from the JSON stay null, and every amount stays a
 * string, so no number is parsed here. ChangeDetailsAdapter.bindDetail builds a list of these for
 * its nested cost list.
 */
package com.example.tjhd.change_order.constructor;

/**
 * 变更明细的一条费用（Gson 解析）；price2、total2 只有劳务项才有，为 null 即非劳务
 */
public class HistoryCostBean {
    private String id;
    private String name;
    private String unit;
    private String quantity;//工程量
    private String price;
    private String total;
    private String price2;//劳务单价
    private String total2;//劳务合价
    private String ratio;//劳务占比（%）

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public String getPrice2() {
        return price2;
    }

    public String getTotal2() {
        return total2;
    }

    public String getRatio() {
        return ratio;
    }
}
