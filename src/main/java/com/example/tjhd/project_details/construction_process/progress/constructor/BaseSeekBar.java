/*
 * A SeekBar whose listener also receives the x offset of the thumb center, in pixels. Setting a
 * listener wraps it and installs the wrapper on the base class, replacing any earlier listener. It
 * then queues one extra report of the current value.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 进度拖动条：回调时带上滑块中心相对本控件左边的位置，供上方的百分比文字跟随滑块
 */
public class BaseSeekBar extends SeekBar {

    public interface OnIndicatorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float progressFloat);

        void onStopTrackingTouch(SeekBar seekBar);

        void onStartTrackingTouch(SeekBar seekBar);
    }

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //滑块中心的横向位置（px）
    private float thumbX(int progress) {
        // getWidth() is 0 until layout, which is why the first report is posted.
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: with width 520 and paddings of 20 each, the track is 480; progress 25 of max
        // 100 gives 20 + 120 = 140. The float cast keeps the fraction.
        return getPaddingLeft() + track * progress / (float) getMax();
    }

    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is dropped, so setProgress calls from code also reach the listener.
                listener.onProgressChanged(seekBar, progress, thumbX(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
        // 布局后先报一次当前值，文字在拖动前就显示在滑块上方
        post(() -> listener.onProgressChanged(this, getProgress(), thumbX(getProgress())));
    }
}
