/*
 * Grid of emoji images backed by a list of EmojiModel. upDataList swaps in a new list by reference
 * and redraws. Each image click passes its model to the listener.
 */
package com.example.tjhd.yunxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.yunxin.bean.EmojiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板，点一个表情回调它
 */
public class ChatListEmojiAdapter extends RecyclerView.Adapter<ChatListEmojiAdapter.ViewHolder> {
    private Context context;
    private List<EmojiModel> mData = new ArrayList<>();
    private OnImageListener mListener;

    public interface OnImageListener {
        void onImage(EmojiModel model);
    }

    public ChatListEmojiAdapter(Context context) {
        this.context = context;
    }

    public void upDataList(List<EmojiModel> list) {
        // list must not be null, because getItemCount calls size() on it; the list is not copied.
        mData = list;
        notifyDataSetChanged();
    }

    public void setOnImageListener(OnImageListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_chat_list_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EmojiModel model = mData.get(position);
        // getResId is used as a drawable resource id and set directly, not through Glide.
        holder.mImage.setImageResource(model.getResId());
        // The listener must be set before the first click; the model is captured when the row is
        // bound.
        holder.mImage.setOnClickListener(v -> mListener.onImage(model));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.adapter_chat_list_emoji_image);
        }
    }
}
