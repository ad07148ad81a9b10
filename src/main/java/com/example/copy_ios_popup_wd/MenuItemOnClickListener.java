/*
 * Binds one bottom-menu row to its fragment and MenuItem at construction, so each row needs its
 * own instance; subclasses supply only onClickMenuItem.
 */
package com.example.copy_ios_popup_wd;

import android.view.View;

/** 点菜单项时先关闭菜单，再交给 onClickMenuItem */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private BottomMenuFragment bottomMenuFragment;
    private MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        bottomMenuFragment.dismiss();
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
