/*
 * Shows a list of HistoryCostBean cost items in a RecyclerView, each row with a collapsible detail
 * panel. Callers pass the items and a parallel list of Boolean expand flags through upDataList,
 * which redraws the whole list. onBindViewHolder fills each row from its bean and shows an extra
 * group of price, money and ratio fields only when getPrice2 is non-null. It then applies the
 * row's expand flag. Tapping a row's header flips that flag in place and updates the arrow and
 * panel directly, so the flag list is state that survives recycling and re-binding.
 */
package com.example.tjhd.change_order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.HistoryCostBean;

import java.util.ArrayList;

public class ChangeDetailsEffectAdapter extends RecyclerView.Adapter<ChangeDetailsEffectAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until upDataList runs; getItemCount reports 0 in that case, so no row is bound before
     * data arrives.
     */
    private ArrayList<HistoryCostBean> mData;
    /**
     * Expand flag per row, indexed like mData. The list object is the caller's own, so toggles
     * made here are visible to the caller.
     */
    private  ArrayList<Boolean> isUnfold;
    public ChangeDetailsEffectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both lists and redraws every row. A null item list becomes empty, but bColorList is
     * stored as given. It needs at least as many entries as list, because binding reads one flag
     * per position and a shorter list would throw on get.
     */
    public void upDataList(ArrayList<HistoryCostBean> list, ArrayList<Boolean> bColorList){
        mData = list == null ? new ArrayList<HistoryCostBean>() : list;
        isUnfold=bColorList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChangeDetailsEffectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_change_details_effect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeDetailsEffectAdapter.ViewHolder holder, int position) {

        // The view with this id is hidden on the first row only and shown on every later row.
        holder.mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.tx_change_details_effect_name.setText(mData.get(position).getName());
        // keepDecimal's result gets a unit suffix appended. The same getTotal value is also
        // written to the total field further down.
        holder.tx_change_details_effect_price.setText(Util.keepDecimal(mData.get(position).getTotal())+"元");

        holder.tx_change_details_effect_unit.setText(mData.get(position).getUnit());
        holder.tx_change_details_effect_gcl.setText(mData.get(position).getQuantity());

        // Both branches set visibility and labels explicitly because a recycled holder may last
        // have shown an item from the other branch.
        if(mData.get(position).getPrice2()==null){
            holder.tx_change_details_effect_lw_price_name.setVisibility(View.GONE);
            holder.tx_change_details_effect_lw_price.setVisibility(View.GONE);
            holder.tx_change_details_effect_lw_money_name.setVisibility(View.GONE);
            holder.tx_change_details_effect_lw_money.setVisibility(View.GONE);
            holder.tx_change_details_effect_ascent_name.setVisibility(View.GONE);
            holder.tx_change_details_effect_ascent.setVisibility(View.GONE);
            holder.tx_change_details_effect_jia_price_name.setText("单价 ：");
            holder.tx_change_details_effect_jia_price_all_name.setText("合价 ：");
        }else{
            holder.tx_change_details_effect_lw_price_name.setVisibility(View.VISIBLE);
            holder.tx_change_details_effect_lw_price.setVisibility(View.VISIBLE);
            holder.tx_change_details_effect_lw_money_name.setVisibility(View.VISIBLE);
            holder.tx_change_details_effect_lw_money.setVisibility(View.VISIBLE);
            holder.tx_change_details_effect_ascent_name.setVisibility(View.VISIBLE);
            holder.tx_change_details_effect_ascent.setVisibility(View.VISIBLE);
            holder.tx_change_details_effect_jia_price_name.setText("综合单价 ：");
            holder.tx_change_details_effect_jia_price_all_name.setText("综合合价 ：");

            // Reached only when getPrice2 is non-null, so these fields are filled only while
            // visible. In the other branch they keep their old text but are hidden.
            holder.tx_change_details_effect_lw_price.setText(Util.keepDecimal(mData.get(position).getPrice2())+"元");
            holder.tx_change_details_effect_lw_money.setText(Util.keepDecimal(mData.get(position).getTotal2())+"元");

            // Ratio is shown as returned with a percent sign appended, without keepDecimal
            // formatting.
            holder.tx_change_details_effect_ascent.setText(mData.get(position).getRatio()+"%");
        }


        // These two fields are written for every row; only their labels depend on the branch
        // above.
        holder.tx_change_details_effect_jia_price.setText(Util.keepDecimal(mData.get(position).getPrice())+"元");
        holder.tx_change_details_effect_jia_price_all.setText(Util.keepDecimal(mData.get(position).getTotal())+"元");

        // Restores the stored state on every bind: true means the arrow is rotated 180 and the
        // panel is shown. For example, flags [false, true, false] bind row 1 expanded and rows 0
        // and 2 collapsed.
        if(isUnfold.get(position)){
            holder.ima_change_details_effect.setRotation(180);
            holder.rela_change_details_effect.setVisibility(View.VISIBLE);
        }else{
            holder.ima_change_details_effect.setRotation(0);
            holder.rela_change_details_effect.setVisibility(View.GONE);
        }

        // Each bind replaces the previous listener. It reads and writes the flag at the position
        // captured here, then changes the views directly instead of calling notifyItemChanged, so
        // no re-bind happens. In the example, tapping row 1 sets its flag to false, rotates the
        // arrow back to 0 and hides the panel.
        holder.lin_change_details_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isUnfold.get(position)){
                    isUnfold.set(position,false);
                    holder.ima_change_details_effect.setRotation(0);
                    holder.rela_change_details_effect.setVisibility(View.GONE);
                }else{
                    isUnfold.set(position,true);
                    holder.ima_change_details_effect.setRotation(180);
                    holder.rela_change_details_effect.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData == null? 0 : mData.size();
    }

    /**
     * Looks up every view of item_change_details_effect once per holder, so binding does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tx_change_details_effect_name;
        TextView tx_change_details_effect_price;

        ImageView ima_change_details_effect;

        TextView tx_change_details_effect_unit;
        TextView tx_change_details_effect_gcl;

        TextView tx_change_details_effect_lw_price_name;
        TextView tx_change_details_effect_lw_price;
        TextView tx_change_details_effect_lw_money_name;
        TextView tx_change_details_effect_lw_money;

        TextView tx_change_details_effect_ascent_name;
        TextView tx_change_details_effect_ascent;

        TextView tx_change_details_effect_jia_price_name;
        TextView tx_change_details_effect_jia_price;
        TextView tx_change_details_effect_jia_price_all_name;
        TextView tx_change_details_effect_jia_price_all;

        /**
         * rela is the panel shown or hidden by the expand flag; lin is the tap target whose
         * listener toggles it.
         */
        RelativeLayout rela_change_details_effect;
        LinearLayout lin_change_details_effect;

        View mView;


        public ViewHolder(View itemView) {
            super(itemView);
            tx_change_details_effect_name = itemView.findViewById(R.id.tx_change_details_effect_name);
            tx_change_details_effect_price = itemView.findViewById(R.id.tx_change_details_effect_price);

            ima_change_details_effect = itemView.findViewById(R.id.ima_change_details_effect);

            tx_change_details_effect_unit = itemView.findViewById(R.id.tx_change_details_effect_unit);
            tx_change_details_effect_gcl = itemView.findViewById(R.id.tx_change_details_effect_gcl);

            tx_change_details_effect_lw_price_name = itemView.findViewById(R.id.tx_change_details_effect_lw_price_name);
            tx_change_details_effect_lw_price = itemView.findViewById(R.id.tx_change_details_effect_lw_price);
            tx_change_details_effect_lw_money_name = itemView.findViewById(R.id.tx_change_details_effect_lw_money_name);
            tx_change_details_effect_lw_money = itemView.findViewById(R.id.tx_change_details_effect_lw_money);

            tx_change_details_effect_ascent_name = itemView.findViewById(R.id.tx_change_details_effect_ascent_name);
            tx_change_details_effect_ascent = itemView.findViewById(R.id.tx_change_details_effect_ascent);

            tx_change_details_effect_jia_price_name = itemView.findViewById(R.id.tx_change_details_effect_jia_price_name);
            tx_change_details_effect_jia_price = itemView.findViewById(R.id.tx_change_details_effect_jia_price);
            tx_change_details_effect_jia_price_all_name = itemView.findViewById(R.id.tx_change_details_effect_jia_price_all_name);
            tx_change_details_effect_jia_price_all = itemView.findViewById(R.id.tx_change_details_effect_jia_price_all);


            rela_change_details_effect = itemView.findViewById(R.id.rela_change_details_effect);
            lin_change_details_effect = itemView.findViewById(R.id.lin_change_details_effect);

            mView = itemView.findViewById(R.id.item_change_details_effect_view);
        }
    }
}
