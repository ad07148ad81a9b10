/*
 * Members grid over a private copy of the member list, with an optional add cell after the last
 * member. getItemCount adds one cell when isshow is set, and onBindViewHolder recognizes that
 * extra position by comparing it with mData.size(). Member clicks go to one listener with the
 * position and user, and the add cell goes to a second listener.
 */
package com.example.tjhd.yunxin.adapter;

import android.content.Context;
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
import java.util.List;

/**
 * 群设置的成员格子：头像和名字；isshow 时最后多一格"添加"
 */
public class GroupSettingAdapter extends RecyclerView.Adapter<GroupSettingAdapter.ViewHolder> {
    private Context context;
    private List<NimUserInfo> mData = new ArrayList<>();
    /**
     * Controls whether the trailing add cell is shown; only updataList sets it.
     */
    private boolean isshow;
    private OnItemClickListener mListener;
    private OnAddClickListener mAddListener;

    public interface OnItemClickListener {
        void onItemClick(int position, NimUserInfo accid);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public GroupSettingAdapter(Context context) {
        this.context = context;
    }

    //复制一份，调用方之后会清空并重新填自己的列表
    public void updataList(List<NimUserInfo> list, boolean isshow) {
        mData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.isshow = isshow;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        mAddListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_group_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: 4 members with isshow give 5 cells, and position 4 is the add cell; without
        // isshow, position 4 never occurs.
        if (position == mData.size()) {
            holder.mImage.setImageResource(R.drawable.group_setting_add);
            holder.mTvName.setText("添加");
            // mAddListener must be set whenever isshow is true.
            holder.itemView.setOnClickListener(v -> mAddListener.onAddClick());
            return;
        }
        NimUserInfo info = mData.get(position);
        // Avatars are cropped to circles, and a placeholder shows until the image loads.
        Glide.with(context).load(info.getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.act_head_bg)).into(holder.mImage);
        holder.mTvName.setText(info.getName());
        // position is the member index, because the add cell can only be last.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(position, info));
    }

    @Override
    public int getItemCount() {
        return mData.size() + (isshow ? 1 : 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.adapter_group_setting_image);
            mTvName = itemView.findViewById(R.id.adapter_group_setting_name);
        }
    }
}
