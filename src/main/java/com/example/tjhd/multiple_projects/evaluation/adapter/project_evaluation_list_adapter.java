/*
 * RecyclerView adapter for project evaluations. Each row shows a partner name, a level icon chosen
 * from point_level, and avg_score passed through Util.keepDecimal_one with a 分 suffix. upDataList
 * swaps in the caller's list by reference and redraws everything. A row tap reports the row's
 * current adapter position and its partner_eid, but only if a listener is set.
 */
package com.example.tjhd.multiple_projects.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 项目评价列表：合作单位名称、等级、综合评分，点击进入详情
 */
public class project_evaluation_list_adapter extends RecyclerView.Adapter<project_evaluation_list_adapter.ViewHolder> {
    private final Context mContext;
    /**
     * The list starts empty, so getItemCount works before the first upDataList call.
     */
    private ArrayList<JSONObject> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String partner_eid);
    }

    public project_evaluation_list_adapter(Context context) {
        mContext = context;
    }

    public void upDataList(ArrayList<JSONObject> list) {
        // The caller's list is kept, not copied, so later edits to it show only after another
        // notify. A null list becomes an empty one.
        mDatas = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_project_evaluation_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item = mDatas.get(position);
        String partner_eid = Utils_Json.getStrVal(item, "partner_eid");
        holder.mTvName.setText(Utils_Json.getStrVal(item, "name"));
        //1停调 2预警 其他警戒
        String level = Utils_Json.getStrVal(item, "point_level");
        // Any point_level other than "1" or "2" falls through to the third icon.
        if (level.equals("1")) {
            holder.mImageLevel.setImageResource(R.drawable.adapter_project_evaluation_list_tj);
        } else if (level.equals("2")) {
            holder.mImageLevel.setImageResource(R.drawable.adapter_project_evaluation_list_yj);
        } else {
            holder.mImageLevel.setImageResource(R.drawable.adapter_project_evaluation_list_jj);
        }
        // The score text is the formatted avg_score value followed by 分.
        holder.mTvScore.setText(Util.keepDecimal_one(Utils_Json.getStrVal(item, "avg_score")) + "分");
        // partner_eid is captured when the row is bound. The position is read only when the row is
        // clicked, through getAdapterPosition, so it reflects moves since binding; it can be
        // NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition(), partner_eid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the three row views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mImageLevel;
        TextView mTvScore;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_project_evaluation_list_name);
            mImageLevel = itemView.findViewById(R.id.adapter_project_evaluation_list_level);
            mTvScore = itemView.findViewById(R.id.adapter_project_evaluation_list_score);
        }
    }
}
