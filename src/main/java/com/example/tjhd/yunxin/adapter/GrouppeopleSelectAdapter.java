/*
 * List for choosing a group member. It shows a private copy of the member list, loads each avatar
 * as a circle with Glide, and passes the clicked member's NimUserInfo to the listener. Rows have a
 * single view type and no extra cells, so positions map directly onto mData.
 */
package com.example.tjhd.yunxin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.tjhd.R;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;

/**
 * "@" 时选择群成员：头像和名字，点一人回调他
 */
public class GrouppeopleSelectAdapter extends RecyclerView.Adapter<GrouppeopleSelectAdapter.ViewHolder> {
    private Activity act;
    /**
     * updataList replaces this list rather than editing it; it starts empty so the list can be
     * drawn before the first update.
     */
    private ArrayList<NimUserInfo> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(NimUserInfo model);
    }

    public GrouppeopleSelectAdapter(Activity act) {
        this.act = act;
    }

    //复制一份，调用方之后还会往自己的列表里加人
    public void updataList(ArrayList<NimUserInfo> list) {
        mData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_group_people_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NimUserInfo info = mData.get(position);
        // Glide is tied to the activity, so loads follow the activity's lifecycle.
        Glide.with(act).load(info.getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.act_head_bg)).into(holder.mImage);
        holder.mTvName.setText(info.getName());
        // info is captured when the row is bound; the listener must be set before a click.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(info));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.adapter_group_people_image);
            mTvName = itemView.findViewById(R.id.adapter_group_people_name);
        }
    }
}
