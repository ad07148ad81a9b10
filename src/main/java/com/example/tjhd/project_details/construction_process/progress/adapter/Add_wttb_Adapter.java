/*
 * Adapter that shows one line of text per add_wttb_item: the content field of that item's JSON
 * string. updataList supplies the list by reference and redraws; a null list is treated as empty.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.constructor.add_wttb_item;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 问题提报列表：每行显示一条已提报问题的内容
 */
public class Add_wttb_Adapter extends RecyclerView.Adapter<Add_wttb_Adapter.ViewHolder> {
    private Context context;
    /**
     * Stays null until updataList is called, so that call must come before the first layout pass
     * reads getItemCount.
     */
    private ArrayList<add_wttb_item> mDatas;

    // 已提报的问题只读显示，用不到选图的 act 和 mImagePaths
    public Add_wttb_Adapter(Context context, Activity act, ArrayList<String> mImagePaths) {
        this.context = context;
    }

    public void updataList(ArrayList<add_wttb_item> list) {
        mDatas = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_add_wttb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Starts empty, so a row whose JSON fails to parse shows blank text instead of stale text
        // left in a recycled holder.
        String content = "";
        try {
            content = Utils_Json.getStrVal(new JSONObject(mDatas.get(position).getJson()), "content");
        } catch (JSONException e) {
        }
        holder.mContent.setText(content);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.adapter_add_wttb_content);
        }
    }
}
