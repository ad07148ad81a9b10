/*
 * Shows an optional title row followed by one row per comment string in mDatas. titleCount() is
 * the 0 or 1 offset between adapter positions and list indexes. Each comment row parses its JSON
 * when it is bound and inflates one text view per entry of its children array into a LinearLayout.
 * A click on a comment or one of its replies reports the comment's index, plus that node's
 * ancestor_id and id, to the listener, which must be set before the first click.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 评论列表：加载后首行为"评论（总数）"，其后每条评论显示评论人、时间、内容和它的回复。
 * 点评论或某条回复，即以它的 ancestor_id、id 回复它。
 */
public class Look_comments_question_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types returned by getItemViewType; TYPE_TITLE only ever occupies position
     * 0.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_COMMENT = 2;
    private Context context;
    private ArrayList<String> mDatas = new ArrayList<>();
    private String mType = "";//"1"：已加载，显示总数行
    private String mCount = "";
    private OnItemTypeClickListener mListener;

    //isQuestion：问题的评论为 true，施工日志的评论为 false，两者显示相同
    public Look_comments_question_Adapter(Context context, boolean isQuestion) {
        this.context = context;
    }

    /**
     * list 为评论的 JSON 文本（null 为空）；type 为 "1" 时显示总数行，count 为评论与回复的总数；
     * 每次都立即重绘（调用方都传 refresh true）
     */
    public void updataList(ArrayList<String> list, String type, String count, boolean refresh) {
        // A null list becomes empty; any other list is kept by reference, not copied.
        mDatas = list == null ? new ArrayList<>() : list;
        // type must not be null, because titleCount calls equals on it.
        mType = type;
        mCount = count;
        notifyDataSetChanged();
    }

    private int titleCount() {
        // Example: type "1" with 3 comments gives 4 items, with the title at position 0; any other
        // type gives 3 items.
        return mType.equals("1") ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < titleCount() ? TYPE_TITLE : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.adapter_progress_look_title_name, parent, false));
        }
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.adapter_look_comments_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        // The title shows count exactly as it was passed in, not mDatas.size(), so the number can
        // include replies.
        if (holder1 instanceof TitleHolder) {
            ((TitleHolder) holder1).mTitle.setText("评论（" + mCount + "）");
            return;
        }
        CommentHolder holder = (CommentHolder) holder1;
        // With a title row present, position 2 maps to mDatas index 1.
        int index = position - titleCount();
        JSONObject comment = null;
        try {
            // On malformed JSON, comment stays null and the row is still bound with it.
            comment = new JSONObject(mDatas.get(index));
        } catch (JSONException e) {
        }
        holder.mName.setText(Utils_Json.getStrVal(comment, "username"));
        holder.mTime.setText(Utils_Json.getStrVal(comment, "created_at"));
        holder.mContent.setText(Utils_Json.getStrVal(comment, "content"));
        // A click on the whole row replies to the top-level comment.
        setClick(holder.itemView, index, comment);

        //回复：张工 回复 李经理：内容
        holder.mChildren.removeAllViews();
        JSONArray children = Utils_Json.getJSONArrayVal(comment, "children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            // Inflated against mChildren for its layout params but not attached, so addView
            // attaches it exactly once.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_look_comments_question_reply, holder.mChildren, false);
            tv.setText(Utils_Json.getStrVal(child, "username") + " 回复 " + Utils_Json.getStrVal(child, "reply_username")
                    + "：" + Utils_Json.getStrVal(child, "content"));
            // A reply reports its parent comment's index but its own ancestor_id and id.
            setClick(tv, index, child);
            holder.mChildren.addView(tv);
        }
        holder.mChildren.setVisibility(children.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void setClick(View view, int index, JSONObject comment) {
        // The ids are read at click time from the object captured when the row was bound.
        view.setOnClickListener(v -> mListener.onItemTypeClick(index,
                Utils_Json.getStrVal(comment, "ancestor_id"), Utils_Json.getStrVal(comment, "id")));
    }

    @Override
    public int getItemCount() {
        return titleCount() + mDatas.size();
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        mListener = listener;
    }

    public interface OnItemTypeClickListener {
        void onItemTypeClick(int position, String ancestor_id, String id);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTitle;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.adapter_progress_look_title_name_name);
        }
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mTime;
        TextView mContent;
        LinearLayout mChildren;

        CommentHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_look_comments_question_name);
            mTime = itemView.findViewById(R.id.adapter_look_comments_question_time);
            mContent = itemView.findViewById(R.id.adapter_look_comments_question_content);
            mChildren = itemView.findViewById(R.id.adapter_look_comments_question_children);
        }
    }
}
