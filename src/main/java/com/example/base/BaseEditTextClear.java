/*
 * Text field that shows a clear icon in its right compound drawable slot whenever it holds text,
 * and empties itself when that icon area is tapped. A TextWatcher toggles the icon on each edit,
 * onTouchEvent detects the tap, and subclasses react through the onClear hook.
 */
package com.example.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.example.tjhd.R;

/**
 * 有内容时右侧显示清除图标，点击清空
 */
public class BaseEditTextClear extends AppCompatEditText {
    private Drawable mClear;

    public BaseEditTextClear(Context context) {
        this(context, null);
    }

    public BaseEditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        mClear = ContextCompat.getDrawable(context, R.drawable.edit_clear);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // uses the drawable's own bounds as they are.
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot (index 2) changes; left, top and bottom drawables set elsewhere are
        // kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClear : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the icon when it lands within the icon width plus the right
        // padding from the right edge, e.g. width 600, padding 20 and icon 48 give x ≥ 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getIntrinsicWidth()) {
            setText("");
            onClear();
            // Returning here skips the normal touch handling for this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void onClear() {
    }
}
