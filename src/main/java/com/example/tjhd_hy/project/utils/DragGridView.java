/*
 * Adds drag-to-reorder to a non-scrolling grid. A long press records the cell and dims it, and
 * onTouchEvent then swallows the rest of the gesture until the finger lifts. On release, the cell
 * under the finger becomes the target and the listener receives (from, to). The grid itself moves
 * nothing, so the listener has to reorder the data.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.image.NoScrollGridView;

/**
 * 可拖动排序的不滚动格子：长按一格开始拖动，松手处的格子为目标，回传 (from, to)
 */
public class DragGridView extends NoScrollGridView {
    private OnChanageListener mListener;
    /**
     * INVALID_POSITION means no drag is active; any other value is the pressed cell's adapter
     * position.
     */
    private int mDragPosition = INVALID_POSITION;

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            mDragPosition = position;
            view.setAlpha(0.5f);
            // Stops parent views from taking over the rest of the gesture; ViewGroup resets this
            // flag at the next touch down.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        });
    }

    public void setOnChangeListener(OnChanageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            // With no drag active, the grid handles touches normally, including the long press
            // that can start a drag.
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            int from = mDragPosition;
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            mDragPosition = INVALID_POSITION;
            // Positions count every adapter item, while children are only the visible cells, hence
            // the offset; a cell with no child is not restored.
            View dragged = getChildAt(from - getFirstVisiblePosition());
            if (dragged != null) {
                dragged.setAlpha(1f);
            }
            // Only a real lift over a different cell reports a move. Long-pressing cell 2 and
            // releasing over cell 5 gives onChange(2, 5); releasing on cell 2, on empty space, or
            // a cancel gives nothing. A listener must be set by then.
            if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
                mListener.onChange(from, to);
            }
        }
        // Returns true for every event during a drag, so moves are consumed without scrolling or
        // selecting.
        return true;
    }
}
