/*
 * Turns each change record JSON object into one row showing its name, its description, a schedule
 * label built from "days", and its document number. The sign of "days" decides both the label text
 * and its color.
 */
package com.example.tjhd.project_details.settlementManagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettlementChangeDetailAdapter extends RecyclerView.Adapter<SettlementChangeDetailAdapter.ViewHolder> {

    /**
     * This holds the caller's list rather than a copy, and it stays null until upDataList is
     * called, so getItemCount depends on that call.
     */
    private ArrayList<JSONObject> items;

    public void upDataList(ArrayList<JSONObject> datas) {
        // Every call redraws all rows, and null is turned into an empty list.
        this.items = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_settlement_change_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 仅最后一项显示底部视图
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

        // Each field is read as a string by its key through Utils_Json.getStrVal.
        JSONObject item = items.get(position);
        String name = Utils_Json.getStrVal(item, "name");
        String desc = Utils_Json.getStrVal(item, "desc");
        String days = Utils_Json.getStrVal(item, "days");
        String code = Utils_Json.getStrVal(item, "code");
        String content = "";
        // "days" must be integer text, and temp first holds the parsed count, then the color
        // resource id.
        int temp = Integer.parseInt(days);
        if (temp < 0) {
            // For example, "-3" has its minus sign removed and becomes "延期3天" in cFFA200.
            content = "延期" + days.replaceAll("-", "") + "天";
            temp = R.color.cFFA200;
        } else if (Integer.parseInt(days) == 0) {
            // For example, "0" becomes "正常0天" in c409dfe.
            content = "正常" + days + "天";
            temp = R.color.c409dfe;
        } else if (Integer.parseInt(days) > 0) {
            // For example, "5" becomes "提前5天" in c00C49D.
            content = "提前" + days + "天";
            temp = R.color.c00C49D;
        } else {
            temp = R.color.cCCCCCC;
        }

        holder.mTvName.setText(name);
        holder.mTvContent.setText(desc);
        holder.mTvDuration.setText(content);
        // temp now holds a color resource id, which is resolved through the application context.
        holder.mTvDuration.setTextColor(MyApplication.getContext().getResources().getColor(temp));

        // The raw code is shown after a fixed "单据编号：" label.
        holder.mTvCode.setText("单据编号：" + code);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName;
        TextView mTvContent;
        TextView mTvDuration;
        TextView mTvCode;
        View mView;

        /**
         * Each view lookup runs once per holder, and holders are then reused by onBindViewHolder.
         */
        public ViewHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.adapter_settlement_change_detail_item_name);
            mTvContent = v.findViewById(R.id.adapter_settlement_change_detail_item_content);
            mTvDuration = v.findViewById(R.id.adapter_settlement_change_detail_item_duration);
            mTvCode = v.findViewById(R.id.adapter_settlement_change_detail_item_code);
            mView = v.findViewById(R.id.adapter_settlement_change_detail_item_view);
        }

    }
}
