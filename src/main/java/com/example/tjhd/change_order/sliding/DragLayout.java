/*
 * Touches pass through while the first child can still scroll down. Once it cannot, and the finger
 * has moved up past the touch slop, the gesture is intercepted and onTouchEvent receives the rest.
 * On release, the upward travel from the recorded down point is compared with dragDistance.
 */
package com.example.tjhd.change_order.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.example.base.Util;

/**
 * 包住一个可滚动的子 View：子 View 已滚到底还继续上拉，松手时拉动超过 60dp 就通知加载下一页（历史记录）
 */
public class DragLayout extends FrameLayout {
    private ShowNextPageNotifier nextPageListener;
    private final int touchSlop;
    private final int dragDistance;
    private float downY;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragDistance = Util.dip2px(context, 60);
    }

    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only upward travel counts: with the child at its bottom and a touch slop of 8 px, moving
        // 10 px up intercepts, while moving down never does.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            //子 View 到底后的上拉由这里接管
            return downY - ev.getY() > touchSlop && getChildCount() > 0 && !getChildAt(0).canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured from the downY saved in onInterceptTouchEvent, so the whole drag counts,
        // including the part before interception.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > dragDistance) {
            nextPageListener.onDragNext();
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
