/*
 * Adds no behavior to ScrollView; its only constructor takes an AttributeSet, which suits
 * inflation from a layout.
 */
package com.example.tjhd.change_order.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的整页滚动，列表不单独滚动；放在 DragLayout 里
 */
public class CustScrollView extends ScrollView {
    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
