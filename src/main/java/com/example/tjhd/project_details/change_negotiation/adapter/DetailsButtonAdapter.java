/*
 * Adapter for a row of action buttons. Each string in the list is looked up in LABELS: a known
 * server code shows its Chinese label, and any other string shows as given. A tap passes the
 * displayed text, not the code, to the listener, so callers must match on labels.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变更详情底部的操作按钮：接口返回的按钮代码显示为对应文字，其他（本地加的"复制""签字确认文件""导出Excel"）原样显示；
 * 点击回传按钮文字
 */
public class DetailsButtonAdapter extends RecyclerView.Adapter<DetailsButtonAdapter.ViewHolder> {
    /**
     * Only these six codes are translated. The map is filled once in the static block and only
     * read after that.
     */
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("APPROVE", "审批");
        LABELS.put("EDIT", "编辑");
        LABELS.put("ADJUST", "调整变更");
        LABELS.put("CONFIRM", "确认变更");
        LABELS.put("RECALL", "撤回");
        LABELS.put("DELETE", "删除");
    }

    private List<String> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public void upDataList(List<String> list) {
        // The caller's list is kept by reference. A null list becomes an empty one.
        mData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String text);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_details_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String code = mData.get(position);
        // An unknown code is shown as-is. For example, "复制" stays "复制", while "EDIT" becomes "编辑".
        String text = LABELS.containsKey(code) ? LABELS.get(code) : code;
        holder.mButton.setText(text);
        // A listener must be set before any button is tapped, because it is called without a null
        // check.
        holder.mButton.setOnClickListener(v -> mListener.onItemClick(v, text));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mButton;

        ViewHolder(View itemView) {
            super(itemView);
            mButton = itemView.findViewById(R.id.adapter_details_button_tv);
        }
    }
}
