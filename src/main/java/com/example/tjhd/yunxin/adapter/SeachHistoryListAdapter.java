/*
 * Shows search hits from a private copy of the results, together with the keyword they matched.
 * Each hit shows the sender's avatar and name, a relative time and the message text. The keyword
 * is highlighted in the content when isContentMatch is true and in the name otherwise. A click
 * passes the whole bean to the listener.
 */
package com.example.tjhd.yunxin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.tjhd.R;
import com.example.tjhd.yunxin.bean.HistorySeachBean;
import com.example.utils.SpannableUtils;
import com.example.utils.TimeUtils;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;

/**
 * 聊天记录搜索结果：头像、名字、时间、内容；关键词在内容里就高亮内容，否则高亮名字
 */
public class SeachHistoryListAdapter extends RecyclerView.Adapter<SeachHistoryListAdapter.ViewHolder> {
    private Activity act;
    private ArrayList<HistorySeachBean> mData = new ArrayList<>();
    /**
     * Starts empty and is replaced together with the list in updataList.
     */
    private String keyword = "";
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(HistorySeachBean bean);
    }

    public SeachHistoryListAdapter(Activity act) {
        this.act = act;
    }

    //复制一份，下一次搜索前调用方会清空自己的列表
    public void updataList(ArrayList<HistorySeachBean> list, String keyword) {
        mData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_seach_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistorySeachBean bean = mData.get(position);
        NimUserInfo info = bean.getUserInfo();
        // Missing user info or a missing name becomes "", so highlighting and setText always
        // receive a string.
        String name = info == null || info.getName() == null ? "" : info.getName();
        // getMessage() itself must not be null; only its content is defaulted to "".
        String content = bean.getMessage().getContent() == null ? "" : bean.getMessage().getContent();
        // A single highlight color, parsed on every bind, is used for whichever field holds the
        // match.
        int color = Color.parseColor("#60409DFE");
        // When the user info is missing, Glide is given null as the model.
        Glide.with(act).load(info == null ? null : info.getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.act_head_bg)).into(holder.mImage);
        // Each row highlights only one of name and content, chosen by isContentMatch.
        holder.mTvName.setText(bean.isContentMatch() ? name : SpannableUtils.highlightKeyword(name, keyword, color));
        holder.mTvContent.setText(bean.isContentMatch() ? SpannableUtils.highlightKeyword(content, keyword, color) : content);
        // getTime() is passed to TimeUtils.getTimeAgo to produce a relative label.
        holder.mTvTime.setText(TimeUtils.getTimeAgo(bean.getMessage().getTime()));
        // The listener must be set before a click; the bean is captured when the row is bound.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(bean));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTvName, mTvTime, mTvContent;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.adapter_seach_history_image);
            mTvName = itemView.findViewById(R.id.adapter_seach_history_name);
            mTvTime = itemView.findViewById(R.id.adapter_seach_history_time);
            mTvContent = itemView.findViewById(R.id.adapter_seach_history_content);
        }
    }
}
