/*
 * A ViewPager whose swiping can be switched off. Unless its parent fixes its height, it sizes
 * itself to its tallest current page.
 */
package com.example.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随内容的 ViewPager：高度不固定时取各页中最高的一页；setCanSwipe(false) 时不能左右滑动
 */
public class AutoHeightViewPager extends ViewPager {
    private boolean canSwipe = true;

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canSwipe false, ViewPager never sees the gesture, so touches still reach the pages
        // while the pager stays on its page.
        return canSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST and UNSPECIFIED heights are recomputed. Each attached page is measured with
        // the pager's width spec and no height limit, and the largest height becomes an EXACTLY
        // spec. For example, pages of 300, 520 and 410 px give 520, and no children give 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
