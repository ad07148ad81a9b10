/*
 * Two callbacks that SoftKeyBoardListener fires alternately, once per change in keyboard
 * visibility.
 */
package com.example.tjhd.yunxin.bean;

public interface OnSoftKeyBoardChangeListener {
    void keyBoardShow();

    void keyBoardHide();
}
