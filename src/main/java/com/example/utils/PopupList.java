/*
 * Long-press menu. init stores the Context and makes each long press on the anchor build a fresh
 * PopupWindow. The view set with setIndicatorView is moved under the row of items each time.
 * getDefaultIndicatorView and dp2px read the stored Context, so init must run before them.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按弹出的横排菜单：显示在被长按的 View 上方，下面带一个指向它的小三角；点一项后关闭并回调该项的序号
 */
public class PopupList {
    private Context context;
    private View indicator;

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    public void init(Context context, View anchor, List<String> items, OnPopupListClickListener listener) {
        this.context = context;
        anchor.setOnLongClickListener(v -> {
            show(anchor, items, listener);
            return true;
        });
    }

    private void show(View anchor, List<String> items, OnPopupListClickListener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.DKGRAY);
        content.addView(row);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(dp2px(12), dp2px(8), dp2px(12), dp2px(8));
            int position = i;
            item.setOnClickListener(v -> {
                popup.dismiss();
                // The popup closes before the listener runs. contextPosition is passed as 0, and
                // position is the tapped item's index.
                listener.onPopupListClick(anchor, 0, position);
            });
            row.addView(item);
        }
        if (indicator != null) {
            // A view can have only one parent, and every show reuses the same indicator, so it is
            // detached from the previous popup's layout before being added again.
            if (indicator.getParent() != null) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            content.addView(indicator);
        }
        // UNSPECIFIED is 0, so this measures with no limits to learn the popup's natural size
        // before placing it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown puts the popup below the anchor. The x offset centres it over the anchor,
        // and the y offset lifts it by the anchor's height plus its own, so its bottom meets the
        // anchor's top. For example, a 200x100 anchor and a 300x80 popup give -50 and -180.
        popup.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2, -(anchor.getHeight() + content.getMeasuredHeight()));
    }

    //向下的三角形
    public View getDefaultIndicatorView(float width, float height, int color) {
        // The path starts at (0,0), so the points form a full-width top edge and a tip at the
        // bottom centre.
        Path path = new Path();
        path.lineTo(width, 0);
        path.lineTo(width / 2, height);
        path.close();
        ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, width, height));
        triangle.getPaint().setColor(color);
        View view = new View(context);
        view.setBackground(triangle);
        view.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) height));
        return view;
    }

    public void setIndicatorView(View indicator) {
        this.indicator = indicator;
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
