/*
 * Adapter for a task's acceptance items. Each row shows the item name and a NoScrollGridView
 * backed by a new task_GridAdapter over the item's files. A grid tap reports the row position and
 * the tapped cell index to the listener. The class also carries two static drawing helpers,
 * imageScale and CenteredImageSpan, which the adapter itself does not call.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.constructor.progress_item_acceptance;

import java.util.ArrayList;

/**
 * 任务的验收项列表：每项一个名称和附件格子（最后一格为添加），点击格子回传 (验收项位置, 格子位置)
 */
public class progress_list_acceptance_adapter extends RecyclerView.Adapter<progress_list_acceptance_adapter.ViewHolder> {
    private Activity act;
    /**
     * Null until upDataList is called, and getItemCount needs it set first.
     */
    private ArrayList<progress_item_acceptance> mDatas;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int location, int index);
    }

    public progress_list_acceptance_adapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<progress_item_acceptance> list) {
        mDatas = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_list_acceptance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        progress_item_acceptance item = mDatas.get(position);
        holder.mName.setText(item.getName());
        // A new grid adapter is built on every bind, so recycled rows always show the files of the
        // item now bound.
        holder.mGrid.setAdapter(new task_GridAdapter(item.getFile(), act, act, null));
        // position is captured when the row is bound. The listener must be set before any tap,
        // because it is called without a null check.
        holder.mGrid.setOnItemClickListener((parent, view, index, id) -> mListener.onItemClick(position, index));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        NoScrollGridView mGrid;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_progress_list_acceptance_name);
            mGrid = itemView.findViewById(R.id.adapter_progress_list_acceptance_grid);
        }
    }

    //缩放图片到指定宽高
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        // With filtering on, the result is smoothed. A new bitmap is returned unless the source
        // already has the target size.
        return Bitmap.createScaledBitmap(bitmap, dst_w, dst_h, true);
    }

    //图片和文字垂直居中
    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The middle of the text line is y plus the average of ascent (negative) and descent;
            // subtracting half the drawable height centres the image on it. For example, y 100,
            // ascent -30 and descent 10 give a midline of 90, so a 40 px tall drawable is drawn
            // from 70.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            // save and restore undo the translate, so text and spans drawn afterwards keep their
            // own positions.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
