/*
 * Declares three no-argument setup methods for implementing classes; it fixes no call order.
 */
package com.example.base;

public interface BaseInterface {
    void initView();

    void initData();

    void initViewOper();
}
