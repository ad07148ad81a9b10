/*
 * Pairs a row label with its click listener. BottomMenuFragment reads both only when it builds the
 * rows, so later changes do not update a menu already shown.
 */
package com.example.copy_ios_popup_wd;

/** 底部菜单的一项 */
public class MenuItem {
    private String text;
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
