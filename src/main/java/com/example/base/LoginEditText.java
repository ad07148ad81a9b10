/*
 * Phone-number field on top of the clearing text field: afterTextChanged regroups digits into
 * 3-4-4 blocks, and a tap on the clear icon is passed on to an optional listener.
 */
package com.example.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 手机号输入框：按 3-4-4 加空格显示，可清空
 */
public class LoginEditText extends BaseEditTextClear implements TextWatcher {
    private OnclearClickListener mListener;

    public LoginEditText(Context context) {
        super(context);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnclearClickListener {
        void OnclearClick();
    }

    public void setOnclearClickListener(OnclearClickListener listener) {
        mListener = listener;
    }

    /**
     * Runs after the base class has already emptied the text.
     */
    @Override
    protected void onClear() {
        if (mListener != null) {
            mListener.OnclearClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces are stripped first so that typing or deleting in the middle regroups everything,
        // e.g. "1381 234" becomes "138 1234".
        String digits = s.toString().replaceAll(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        // Replacing only when the text differs ends the cycle, since replace notifies text
        // watchers again and the second pass finds nothing to change.
        if (!sb.toString().equals(s.toString())) {
            s.replace(0, s.length(), sb);
        }
    }
}
