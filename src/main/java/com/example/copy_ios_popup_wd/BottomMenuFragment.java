/*
 * Dialog that turns the MenuItem list into one tappable text row per item, followed by a cancel
 * row. setMenuItems must be called before the view is created, because rows are built only in
 * onCreateView. Each row's click goes to the item's MenuItemOnClickListener, which closes this
 * dialog before running its action.
 */
package com.example.copy_ios_popup_wd;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 的底部菜单：一列菜单项，最下面是"取消"
 */
public class BottomMenuFragment extends DialogFragment {
    private List<MenuItem> menuItemList = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        menuItemList = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        LinearLayout items = view.findViewById(R.id.bottom_menu_items);
        for (MenuItem menuItem : menuItemList) {
            // Inflated against the container without attaching, so the row gets the container's
            // layout params before addView.
            TextView item = (TextView) inflater.inflate(R.layout.bottom_menu_item, items, false);
            item.setText(menuItem.getText());
            item.setOnClickListener(menuItem.getMenuItemOnClickListener());
            items.addView(item);
        }
        view.findViewById(R.id.bottom_menu_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The dialog window is ready by onStart; this pins the dialog to the bottom at full screen
        // width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
