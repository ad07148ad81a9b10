package com.example.tjhd.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMessageAdapter extends RecyclerView.Adapter<MainMessageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> mData;
    private ArrayList<String> readList;
    private String ServerDate;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public MainMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null mData replaces both lists with empty ones; a null readList with non-null mData is
     * kept as is.
     */
    public void updataList(ArrayList<String> mData, ArrayList<String> readList , String ServerDate){
        if(mData == null){
            mData = new ArrayList<>();
            readList = new ArrayList<>();
        }
        this.mData = mData;
        this.readList = readList;
        this.ServerDate = ServerDate;
        notifyDataSetChanged();
    }

    // 创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // 数据的绑定
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String data = mData.get(position);

        String code = "";
        String title = "";
        String content = "";
        String project_name = "";
        String created_at = "";
        String limit_at = "";
        String params = "";
        String read_at = "";
        String global_project_id = "";
        String type = "";
        // A missing key leaves only that field empty.
        try {
            JSONObject json = new JSONObject(data);
            code = json.optString("code");
            title = json.optString("title");
            content = json.optString("content");
            project_name = json.optString("project_name");
            created_at = json.optString("created_at");
            limit_at = json.optString("limit_at");
            params = json.optString("params");
            read_at = json.optString("read_at");
            global_project_id = json.optString("global_project_id");
            type = json.optString("type");
        } catch (JSONException e) {

        }

        // Drops the last three characters of created_at, so it must be at least three long; an
        // empty value from a failed parse throws here.
        holder.tx_message_time.setText(created_at.substring(0,created_at.length()-3));
        // Without content the title may wrap to two lines, otherwise it is cut to one.
        if(!content.equals("")){
            holder.tx_message_content.setVisibility(View.VISIBLE);
            holder.tx_message_content.setText(content);
            holder.tx_message_type.setSingleLine(true);
            holder.tx_message_type.setEllipsize(TextUtils.TruncateAt.END);
        }else{
            holder.tx_message_content.setVisibility(View.GONE);
            holder.tx_message_type.setSingleLine(false);
            holder.tx_message_type.setLines(2);
            holder.tx_message_type.setEllipsize(TextUtils.TruncateAt.END);
        }
        holder.tx_message_type.setText(title);
        holder.tx_message_store.setText(project_name);
        // readList must be at least as long as mData; "0" marks an unread item and shows the red
        // dot.
        if(readList.get(position).equals("0")){
            holder.ima_message_red.setVisibility(View.VISIBLE);
            // A recycled row that was read gets back the margin that clears the dot.
            ((RelativeLayout.LayoutParams)holder.lin_message_prompt.getLayoutParams()).rightMargin= Util.dip2px(context,30);
        }else{
            holder.ima_message_red.setVisibility(View.GONE);
            // For read items the prompt gets a 15dp right margin.
            RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)holder.lin_message_prompt.getLayoutParams();
            lp.rightMargin= Util.dip2px(context,15);
            holder.lin_message_prompt.setLayoutParams(lp);
        }

        // org.json's getString turns a JSON null into the text "null", so both that and empty mean
        // no deadline.
        if(limit_at.equals("null")||limit_at.equals("")){
            holder.lin_message_prompt.setVisibility(View.GONE);
        }else{
            int s = Util.getTimeCompareSize(ServerDate, limit_at);
            int c = Util.getGapCount(ServerDate, limit_at);
            // Treats s as 1 overdue, 2 due today and 3 due later; a later deadline more than three
            // days away shows no prompt.
            if(s==3&&c>3){
                holder.lin_message_prompt.setVisibility(View.GONE);
            }else{
                holder.lin_message_prompt.setVisibility(View.VISIBLE);
                if(s==1){
                    holder.lin_message_prompt.setBackgroundResource(R.drawable.act_message_overdue);
                    holder.tx_message_prompt.setTextColor(Color.parseColor("#FF5050"));
                    holder.tx_message_prompt.setText("已逾期"+c+"天");
                }else if(s==2){
                    holder.lin_message_prompt.setBackgroundResource(R.drawable.act_message_beige);
                    holder.tx_message_prompt.setTextColor(Color.parseColor("#FFA200"));
                    holder.tx_message_prompt.setText("今日到期");
                }else if(s==3){
                    holder.lin_message_prompt.setBackgroundResource(R.drawable.act_message_beige);
                    holder.tx_message_prompt.setTextColor(Color.parseColor("#FFA200"));
                    holder.tx_message_prompt.setText(c+"天后到期");
                }
            }
        }

        String finalParams = params;
        // The listener's type argument receives the code field, not the type field.
        String finalType = code;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any item is clicked; position is the one captured
                // at bind time.
                onItemClickListener.onClick(position, finalParams, finalType);
            }
        });
        // The tag holds the item's raw JSON string.
        holder.itemView.setTag(data);
    }

    // 定义自己的viewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tx_message_time;
        TextView tx_message_type;
        TextView tx_message_content;
        TextView tx_message_store;
        TextView tx_message_prompt;
        ImageView ima_message_red;
        LinearLayout lin_message_prompt;
        public ViewHolder(View itemView) {
            super(itemView);
            tx_message_time = itemView.findViewById(R.id.tx_message_time);
            tx_message_type = itemView.findViewById(R.id.tx_message_type);
            tx_message_content = itemView.findViewById(R.id.tx_message_content);
            ima_message_red = itemView.findViewById(R.id.ima_message_red);
            lin_message_prompt = itemView.findViewById(R.id.lin_message_prompt);
            tx_message_prompt = itemView.findViewById(R.id.tx_message_prompt);
            tx_message_store = itemView.findViewById(R.id.tx_message_store);
        }
    }

    // 返回RecyclerView的item个数
    @Override
    public int getItemCount() {
        // updataList must run before the list is shown, since mData starts null.
        return mData.size();
    }

    public interface OnItemClickListener{
        void onClick(int position, String data, String type);
    }

}
