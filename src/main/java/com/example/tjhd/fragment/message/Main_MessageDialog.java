/*
 * Shows a dialog whose radio group is preselected by matching each button's label to the given
 * type, and whose checkbox starts at the given warning flag. On confirm it dismisses itself and
 * reports the checked button's label and the checkbox state to the listener; cancel only
 * dismisses.
 */
package com.example.tjhd.fragment.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tjhd.R;

/**
 * 消息筛选弹框（全屏）：选消息类型和是否只看预警，按当前筛选预选，确定后交给 onMyClick
 */
public class Main_MessageDialog extends Dialog {
    private final String mType;
    private final boolean mWarning;
    private OnMyClickListener mListener;

    public interface OnMyClickListener {
        void onMyClick(String type, boolean warning_status);
    }

    public Main_MessageDialog(Context context, String type, boolean warning_status) {
        super(context);
        mType = type;
        mWarning = warning_status;
    }

    //可在 show() 之后设置：只在点确定时用到
    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_message_dialog);
        RadioGroup mTypeGroup = findViewById(R.id.main_message_dialog_type);
        CheckBox mWarningCheck = findViewById(R.id.main_message_dialog_warning);
        for (int i = 0; i < mTypeGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) mTypeGroup.getChildAt(i);
            // If no label equals mType, no button is preselected.
            if (button.getText().toString().equals(mType)) {
                mTypeGroup.check(button.getId());
            }
        }
        mWarningCheck.setChecked(mWarning);
        findViewById(R.id.main_message_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.main_message_dialog_confirm).setOnClickListener(v -> {
            RadioButton checked = findViewById(mTypeGroup.getCheckedRadioButtonId());
            dismiss();
            // The type reported is the button's display text, so it has the same form as the type
            // passed into the constructor.
            mListener.onMyClick(checked.getText().toString(), mWarningCheck.isChecked());
        });
    }
}
