/*
 * Shows process acceptance records, each a JSONObject, as rows in a RecyclerView. upDataList
 * replaces the backing list and triggers a full redraw. onBindViewHolder then reads the name,
 * status, user arrays and remind text from the record at each position and styles the row by its
 * status code. The view holder looks up each row's child views once per inflated layout, and a row
 * tap goes to the listener registered through setOnItemClickListener with the position and the
 * record's main_id.
 */
package com.example.tjhd.project_details.process_acceptance.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class processAcceptanceListAdapter extends RecyclerView.Adapter<processAcceptanceListAdapter.viewHolder> {
    /**
     * Activity used here only to resolve the color resources for the hint text.
     */
    private Activity act;
    private OnItemClickListener mListener;

    public processAcceptanceListAdapter(Activity act){
        this.act = act;
    }

    /**
     * Backing rows, set only by upDataList, which turns a null list into an empty one;
     * getItemCount and onBindViewHolder read it, so upDataList must run before the adapter is
     * first queried.
     */
    private ArrayList<JSONObject> mData;
    public void upDataList(ArrayList<JSONObject> list){
        mData = list == null ? new ArrayList<JSONObject>():list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_process_acceptance_list_item, parent, false);
        processAcceptanceListAdapter.viewHolder holder = new processAcceptanceListAdapter.viewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, @SuppressLint("RecyclerView") int position) {
        JSONObject object = mData.get(position);
        String name = Utils_Json.getStrVal(object,"name");
        String type = Utils_Json.getStrVal(object,"status_name");
        String status = Utils_Json.getStrVal(object,"status");
        String id  = Utils_Json.getStrVal(object,"main_id");
        JSONArray array1 = Utils_Json.getJSONArrayVal(object,"apply_user_name");
        JSONArray array2 = Utils_Json.getJSONArrayVal(object,"list_check_user_name");
        String remindInfo = Utils_Json.getStrVal(object,"remind_info");
        holder.mTvName.setText(name);
        holder.mTvType.setText(type);
        holder.mTvApplicant.setText("申请人：" + getUser(array1));
        holder.mTvAcceptor.setText("验收人：" + getUser(array2));

        // The status text is orange by default; status "4" turns it teal-green and "5" turns it
        // grey, while any other value, including "3", keeps the default.
        int color = Color.parseColor("#FFA200");
        if (status.equals("4") ){
            color = Color.parseColor("#4DE9C9");
        } else if (status.equals("5") ){
            color = Color.parseColor("#999999");
        }
        holder.mTvType.setTextColor(color);

        // An empty remind_info hides the hint strip; setting GONE explicitly matters because
        // holders are recycled and could still show a previous row's hint.
        if( remindInfo.equals("")){
            holder.mLinearHint.setVisibility(View.GONE);
        }else{
            holder.mLinearHint.setVisibility(View.VISIBLE);
            holder.mLinearHintTv.setText(remindInfo);
            // Status "3" gets the yellow background, icon and text color; every other status that
            // has a remind text gets the green set.
            if( status.equals("3")){
                holder.mLinearHint.setBackgroundResource(R.drawable.bg_yellow);
                holder.mLinearHintImage.setImageResource(R.drawable.activity_visible_set_image);
                holder.mLinearHintTv.setTextColor(act.getResources().getColor(R.color.cFF9600));
            }else{
                holder.mLinearHint.setBackgroundResource(R.drawable.bg_green);
                holder.mLinearHintImage.setImageResource(R.drawable.activity_registered_ywc);
                holder.mLinearHintTv.setTextColor(act.getResources().getColor(R.color.c4DE8C8));
            }

        }
        // The listener receives the position and main_id captured when the row was bound, so
        // mListener must be set before any row is tapped.
        holder.itemView.setOnClickListener(v -> {
            mListener.onItemClick(position,id);
        });
    }

    /**
     * Joins the array's entries with a full-width comma, so ["A","B","C"] becomes "A，B，C"; an
     * entry whose getString throws is skipped, and an empty array yields "".
     */
    private String getUser(JSONArray array){
        String output = "";
        for(int i = 0 ; i < array.length(); i++){
            try {
                if( output.equals("")){
                    output = array.getString(i);
                }else{
                    output += "，" + array.getString(i);
                }
            } catch (JSONException e) {
                continue;
            }

        }
        return output;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position,String id);
    }

    /**
     * Holds the seven child views found once in the constructor, so binding a recycled row needs
     * no further findViewById calls.
     */
    public class viewHolder extends RecyclerView.ViewHolder{
        TextView mTvName;
        TextView mTvType;
        TextView mTvApplicant;
        TextView mTvAcceptor;
        LinearLayout mLinearHint;
        ImageView mLinearHintImage;
        TextView mLinearHintTv;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_process_acceptance_list_item_name);
            mTvType = itemView.findViewById(R.id.adapter_process_acceptance_list_item_type);
            mTvApplicant = itemView.findViewById(R.id.adapter_process_acceptance_list_item_applicant);
            mTvAcceptor = itemView.findViewById(R.id.adapter_process_acceptance_list_item_acceptor);
            mLinearHint = itemView.findViewById(R.id.adapter_process_acceptance_list_item_hint);
            mLinearHintImage = itemView.findViewById(R.id.adapter_process_acceptance_list_item_hint_image);
            mLinearHintTv = itemView.findViewById(R.id.adapter_process_acceptance_list_item_hint_tv);
        }
    }
}
