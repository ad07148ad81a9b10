/*
 * Each square is as tall as the view, and the squares are spaced to span the width; square i fills
 * by rate minus i, clamped to 0..1, so a rate of 2.5 half-fills the third square.
 */
package com.devnn.floatraingbar.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the FloatRatingBar library (not served by any registry here): five squares side by side,
 * filled in orange up to a fractional rate from 0 to 5, the rest grey.
 */
public class FloatRatingBar extends View {
    private static final int COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRate;

    public FloatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRate(float rate) {
        mRate = rate;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT + size / 2 * (COUNT - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        float step = (getWidth() - size) / (COUNT - 1);
        for (int i = 0; i < COUNT; i++) {
            float left = i * step;
            mPaint.setColor(0xFFE0E0E0);
            canvas.drawRect(left, 0, left + size, size, mPaint);
            float fill = Math.max(0, Math.min(1, mRate - i));
            if (fill > 0) {
                mPaint.setColor(0xFFFFA200);
                canvas.drawRect(left, 0, left + size * fill, size, mPaint);
            }
        }
    }
}
