/*
 * Shows a list of cost items in a RecyclerView and colors each item's fields to mark how they
 * differ from an earlier cost list. The earlier list arrives as a JSON array string, cost_before,
 * and rows are matched to its entries by id. Each field that is equal as a string stays dark and
 * each one that differs turns red. Whether cost_after is empty picks one of two coloring rules,
 * and costType can switch off the comparison in one of them. Every row can also be expanded and
 * collapsed by a tap.
 */
package com.example.tjhd.change_order.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.example.tjhd.change_order.constructor.HistoryCostBean;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows come from the list given to updataList. Each bind recomputes colors, texts,
 * visibility and the expanded state from scratch, because RecyclerView reuses holders across
 * positions.
 */
public class ChangeDetailsHistoryEffectAdapter extends RecyclerView.Adapter<ChangeDetailsHistoryEffectAdapter.ViewHolder> {

    /**
     * Rows to show. It is null until updataList runs, which is why getItemCount guards against
     * null.
     */
    private ArrayList<HistoryCostBean> mData;
    /**
     * Fixed at construction. In the non-empty cost_after branch, only the exact value "1" turns on
     * the per-field comparison; with any other value every field of every row is drawn red.
     */
    private String costType;
    /**
     * Never parsed. Only whether it is null or empty matters, since that picks which of the two
     * branches in onBindViewHolder colors the rows.
     */
    private String cost_after;
    /**
     * JSON array string of earlier items, each an object with id, name, unit, quantity, price and
     * total, and optionally price2 and total2. It is re-parsed on every bind.
     */
    private String cost_before;
    /**
     * Used only to get the LayoutInflater in onCreateViewHolder.
     */
    Context context;


    /**
     * Only stores context and costType. No rows are shown until updataList is called.
     */
    public ChangeDetailsHistoryEffectAdapter(Context context, String costType) {
        this.context = context;
        this.costType = costType;
    }

    /**
     * Stores the given list itself, not a copy, and swaps a null list for an empty one. It also
     * records both cost strings and redraws every row, since changing cost_before can change the
     * colors of any row.
     */
    public void updataList (ArrayList<HistoryCostBean> mData, String cost_after,String cost_before) {
        this.mData = mData == null ? new ArrayList<>() : mData;
        this.cost_after = cost_after;
        this.cost_before = cost_before;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, as RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_change_details_effect, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The item_change_details_effect_view child is hidden on the first row and shown on all
        // others. Both cases are set because a recycled holder may carry the state of another
        // position.
        if (position == 0){
            holder.mView.setVisibility(View.GONE);
        }else {
            holder.mView.setVisibility(View.VISIBLE);
        }

        // A non-empty cost_after selects the branch where rows start red and turn dark on a match.
        // A null or empty cost_after selects the branch below, where rows start dark and only
        // differing fields of matched rows turn red.
        if (cost_after != null && !cost_after.equals("")){

            // items not found in cost_before stay fully highlighted
            boolean isborder = true;
            // Comparison runs only when costType is "1" and cost_before is not empty. Otherwise
            // isborder stays true and the row is drawn all red.
            if (costType.equals("1") && !cost_before.equals("")) {
                try {
                    JSONArray textArray = new JSONArray(cost_before);
                    // An empty array matches nothing, so the row stays fully red, just as it does
                    // when no id matches.
                    if (textArray.length() == 0) {
                        isborder = true;
                    } else {
                        isborder = true;
                        // Scans every entry with no break. If two entries share the row's id, the
                        // colors from the later entry win.
                        for (int m = 0; m < textArray.length(); m++) {
                            JSONObject json = textArray.getJSONObject(m);
                            String id = Utils_Json.getStrVal(json, "id");
                            // String equality of ids. A match clears isborder, so the full-red
                            // block below is skipped and each field gets its own color.
                            if (mData.get(position).getId().equals(id)) {
                                isborder = false;

                                String name = json.getString("name");
                                String unit = json.getString("unit");
                                String quantity = json.getString("quantity");
                                String price = json.getString("price");
                                String total = json.getString("total");
                                // price2 and total2 are read with Utils_Json.getStrVal, unlike the
                                // fields above, which use getString and throw JSONException when
                                // their key is absent.
                                String price2Json = Utils_Json.getStrVal(json, "price2");
                                String total2Json = Utils_Json.getStrVal(json, "total2");

                                if (mData.get(position).getName().equals(name)) {
                                    holder.tx_change_details_effect_name.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_name.setTextColor(Color.parseColor("#E42121"));
                                }
                                // The total drives two views, the summary price and the combined
                                // total. For example, row total "25" against entry total "20"
                                // turns both red, while a matching price "10" keeps the unit price
                                // dark. Comparison is of strings, so "10" and "10.00" count as
                                // different.
                                if (mData.get(position).getTotal().equals(total)) {
                                    holder.tx_change_details_effect_price.setTextColor(Color.parseColor("#222222"));
                                    holder.tx_change_details_effect_jia_price_all.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_price.setTextColor(Color.parseColor("#E42121"));
                                    holder.tx_change_details_effect_jia_price_all.setTextColor(Color.parseColor("#E42121"));
                                }
                                if (mData.get(position).getUnit().equals(unit)) {
                                    holder.tx_change_details_effect_unit.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_unit.setTextColor(Color.parseColor("#E42121"));
                                }
                                if (mData.get(position).getQuantity().equals(quantity)) {
                                    holder.tx_change_details_effect_gcl.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_gcl.setTextColor(Color.parseColor("#E42121"));
                                }
                                // A row with null price2 always gets a red labour price here.
                                // Those views are then hidden by the non-labour layout below, so
                                // the color is not seen.
                                if (mData.get(position).getPrice2() != null && mData.get(position).getPrice2().equals(price2Json)) {
                                    holder.tx_change_details_effect_lw_price.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_lw_price.setTextColor(Color.parseColor("#E42121"));
                                }
                                if (mData.get(position).getTotal2() != null && mData.get(position).getTotal2().equals(total2Json)) {
                                    holder.tx_change_details_effect_lw_money.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_lw_money.setTextColor(Color.parseColor("#E42121"));
                                }
                                if (mData.get(position).getPrice().equals(price)) {
                                    holder.tx_change_details_effect_jia_price.setTextColor(Color.parseColor("#222222"));
                                } else {
                                    holder.tx_change_details_effect_jia_price.setTextColor(Color.parseColor("#E42121"));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }

            // Reached when there is no matching id, the comparison is switched off, or the array
            // is empty. All eight value views turn red, which also overwrites colors left by a
            // recycled holder.
            if (isborder){
                holder.tx_change_details_effect_name.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_price.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_unit.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_gcl.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_lw_price.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_lw_money.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_jia_price.setTextColor(Color.parseColor("#E42121"));
                holder.tx_change_details_effect_jia_price_all.setTextColor(Color.parseColor("#E42121"));
            }

            // Texts are set the same way in both branches. Only the colors differ between them.
            holder.tx_change_details_effect_name.setText(mData.get(position).getName());
            // The total is formatted with Util.keepDecimal and the 元 suffix is added. The same
            // total is shown again in the combined-total view below.
            holder.tx_change_details_effect_price.setText(Util.keepDecimal(mData.get(position).getTotal()) + "元");
            holder.tx_change_details_effect_unit.setText(mData.get(position).getUnit());
            holder.tx_change_details_effect_gcl.setText(mData.get(position).getQuantity());
            // A null price2 picks the plain layout: it hides the labour price, labour money and
            // ratio rows and uses the plain price labels. A non-null price2 shows those rows and
            // uses the combined labels.
            if (mData.get(position).getPrice2() == null) {//不是劳务
                holder.tx_change_details_effect_lw_price_name.setVisibility(View.GONE);
                holder.tx_change_details_effect_lw_price.setVisibility(View.GONE);
                holder.tx_change_details_effect_lw_money_name.setVisibility(View.GONE);
                holder.tx_change_details_effect_lw_money.setVisibility(View.GONE);
                holder.tx_change_details_effect_ascent_name.setVisibility(View.GONE);
                holder.tx_change_details_effect_ascent.setVisibility(View.GONE);
                holder.tx_change_details_effect_jia_price_name.setText("单价 ：");
                holder.tx_change_details_effect_jia_price_all_name.setText("合价 ：");

            } else {
                holder.tx_change_details_effect_lw_price_name.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_lw_price.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_lw_money_name.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_lw_money.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_ascent_name.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_ascent.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_jia_price_name.setText("综合单价 ：");
                holder.tx_change_details_effect_jia_price_all_name.setText("综合合价 ：");
                holder.tx_change_details_effect_lw_price.setText(Util.keepDecimal(mData.get(position).getPrice2()) + "元");
                holder.tx_change_details_effect_lw_money.setText(Util.keepDecimal(mData.get(position).getTotal2()) + "元");
                // The ratio is shown as stored, with only a % sign appended and no decimal
                // formatting.
                holder.tx_change_details_effect_ascent.setText(mData.get(position).getRatio() + "%");
            }
            holder.tx_change_details_effect_jia_price.setText(Util.keepDecimal(mData.get(position).getPrice()) + "元");
            holder.tx_change_details_effect_jia_price_all.setText(Util.keepDecimal(mData.get(position).getTotal()) + "元");

            // Every bind starts collapsed with the arrow at 0 degrees, so an expanded state from a
            // recycled holder is not carried over to a new position.
            holder.ima_change_details_effect.setRotation(0f);
            holder.rela_change_details_effect.setVisibility(View.GONE);
            // A new listener is set on each bind. It reads the detail panel's current visibility
            // and flips it, turning the arrow to 180 degrees when expanded and back to 0 when
            // collapsed.
            holder.lin_change_details_effect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rela_change_details_effect.getVisibility() == View.VISIBLE) {
                        holder.rela_change_details_effect.setVisibility(View.GONE);
                        holder.ima_change_details_effect.setRotation(0f);
                    } else {
                        holder.ima_change_details_effect.setRotation(180f);
                        holder.rela_change_details_effect.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else {//不是受影响

            // An item with no id match in cost_before keeps the dark colors, whatever the
            // recycled holder showed before.
            holder.tx_change_details_effect_name.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_price.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_unit.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_gcl.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_lw_price.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_lw_money.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_jia_price.setTextColor(Color.parseColor("#222222"));
            holder.tx_change_details_effect_jia_price_all.setTextColor(Color.parseColor("#222222"));
            // In this branch a parse error on cost_before ends the comparison. The dark colors set
            // just above then stay on any fields not yet compared.
            try {
                // The array is parsed here without the empty-string check that the other branch
                // makes, so an empty cost_before throws and goes to the catch.
                JSONArray textArray = new JSONArray(cost_before);
                for (int m = 0; m < textArray.length(); m++) {
                    // Each element is turned back into a string and parsed again as its own
                    // JSONObject before its fields are read.
                    JSONObject json = new JSONObject(textArray.get(m).toString());

                    String name = json.getString("name");
                    String unit = json.getString("unit");
                    String quantity = json.getString("quantity");
                    String price = json.getString("price");
                    String total = json.getString("total");
                    String price2Json = Utils_Json.getStrVal(json, "price2");
                    String total2Json = Utils_Json.getStrVal(json, "total2");
                    // Here id is read with getString, so an entry without an id throws and stops
                    // the scan for the entries that follow it.
                    String id = json.getString("id");
                    // Only a matched row has fields that can turn red. If several entries share
                    // the id, the last one decides the colors because the loop never breaks.
                    if (mData.get(position).getId().equals(id)) {
                        if (mData.get(position).getName().equals(name)) {
                            holder.tx_change_details_effect_name.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_name.setTextColor(Color.parseColor("#E42121"));
                        }
                        if (mData.get(position).getTotal().equals(total)) {
                            holder.tx_change_details_effect_price.setTextColor(Color.parseColor("#222222"));
                            holder.tx_change_details_effect_jia_price_all.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_price.setTextColor(Color.parseColor("#E42121"));
                            holder.tx_change_details_effect_jia_price_all.setTextColor(Color.parseColor("#E42121"));
                        }
                        if (mData.get(position).getUnit().equals(unit)) {
                            holder.tx_change_details_effect_unit.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_unit.setTextColor(Color.parseColor("#E42121"));
                        }
                        if (mData.get(position).getQuantity().equals(quantity)) {
                            holder.tx_change_details_effect_gcl.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_gcl.setTextColor(Color.parseColor("#E42121"));
                        }
                        if (mData.get(position).getPrice2() != null && mData.get(position).getPrice2().equals(price2Json)) {
                            holder.tx_change_details_effect_lw_price.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_lw_price.setTextColor(Color.parseColor("#E42121"));
                        }
                        if (mData.get(position).getTotal2() != null && mData.get(position).getTotal2().equals(total2Json)) {
                            holder.tx_change_details_effect_lw_money.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_lw_money.setTextColor(Color.parseColor("#E42121"));
                        }
                        if (mData.get(position).getPrice().equals(price)) {
                            holder.tx_change_details_effect_jia_price.setTextColor(Color.parseColor("#222222"));
                        } else {
                            holder.tx_change_details_effect_jia_price.setTextColor(Color.parseColor("#E42121"));
                        }
                    }
                }
            } catch (JSONException e) {

            }

            // The texts and the labour or plain layout match the other branch exactly, so both
            // kinds of row look the same apart from their colors.
            holder.tx_change_details_effect_name.setText(mData.get(position).getName());
            holder.tx_change_details_effect_price.setText(Util.keepDecimal(mData.get(position).getTotal()) + "元");
            holder.tx_change_details_effect_unit.setText(mData.get(position).getUnit());
            holder.tx_change_details_effect_gcl.setText(mData.get(position).getQuantity());
            if (mData.get(position).getPrice2() == null) {//不是劳务
                holder.tx_change_details_effect_lw_price_name.setVisibility(View.GONE);
                holder.tx_change_details_effect_lw_price.setVisibility(View.GONE);
                holder.tx_change_details_effect_lw_money_name.setVisibility(View.GONE);
                holder.tx_change_details_effect_lw_money.setVisibility(View.GONE);
                holder.tx_change_details_effect_ascent_name.setVisibility(View.GONE);
                holder.tx_change_details_effect_ascent.setVisibility(View.GONE);
                holder.tx_change_details_effect_jia_price_name.setText("单价 ：");
                holder.tx_change_details_effect_jia_price_all_name.setText("合价 ：");

            } else {
                holder.tx_change_details_effect_lw_price_name.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_lw_price.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_lw_money_name.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_lw_money.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_ascent_name.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_ascent.setVisibility(View.VISIBLE);
                holder.tx_change_details_effect_jia_price_name.setText("综合单价 ：");
                holder.tx_change_details_effect_jia_price_all_name.setText("综合合价 ：");
                holder.tx_change_details_effect_lw_price.setText(Util.keepDecimal(mData.get(position).getPrice2()) + "元");
                holder.tx_change_details_effect_lw_money.setText(Util.keepDecimal(mData.get(position).getTotal2()) + "元");
                holder.tx_change_details_effect_ascent.setText(mData.get(position).getRatio() + "%");
            }
            holder.tx_change_details_effect_jia_price.setText(Util.keepDecimal(mData.get(position).getPrice()) + "元");
            holder.tx_change_details_effect_jia_price_all.setText(Util.keepDecimal(mData.get(position).getTotal()) + "元");

            // Collapses the row and resets the arrow on every bind, for the same recycling reason
            // as in the other branch.
            holder.ima_change_details_effect.setRotation(0f);
            holder.rela_change_details_effect.setVisibility(View.GONE);
            holder.lin_change_details_effect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rela_change_details_effect.getVisibility() == View.VISIBLE) {
                        holder.rela_change_details_effect.setVisibility(View.GONE);
                        holder.ima_change_details_effect.setRotation(0f);
                    } else {
                        holder.ima_change_details_effect.setRotation(180f);
                        holder.rela_change_details_effect.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first updataList call, since mData starts out null.
        return mData == null ? 0 : mData.size();
    }


    /**
     * Caches each row's child views so the lookups by id happen once per inflated row, not once
     * per bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tx_change_details_effect_name, tx_change_details_effect_price;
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

        RelativeLayout rela_change_details_effect;
        LinearLayout lin_change_details_effect;

        View mView;

        public ViewHolder(View view) {
            super(view);
            // The field names mirror the layout ids. The pairs that end in _name hold labels, and
            // the ones without that ending hold values.
            tx_change_details_effect_name = (TextView) view.findViewById(R.id.tx_change_details_effect_name);
            tx_change_details_effect_price = (TextView) view.findViewById(R.id.tx_change_details_effect_price);
            ima_change_details_effect = (ImageView) view.findViewById(R.id.ima_change_details_effect);
            tx_change_details_effect_unit = (TextView) view.findViewById(R.id.tx_change_details_effect_unit);
            tx_change_details_effect_gcl = (TextView) view.findViewById(R.id.tx_change_details_effect_gcl);
            tx_change_details_effect_lw_price_name = (TextView) view.findViewById(R.id.tx_change_details_effect_lw_price_name);
            tx_change_details_effect_lw_price = (TextView) view.findViewById(R.id.tx_change_details_effect_lw_price);
            tx_change_details_effect_lw_money_name = (TextView) view.findViewById(R.id.tx_change_details_effect_lw_money_name);
            tx_change_details_effect_lw_money = (TextView) view.findViewById(R.id.tx_change_details_effect_lw_money);
            tx_change_details_effect_ascent_name = (TextView) view.findViewById(R.id.tx_change_details_effect_ascent_name);
            tx_change_details_effect_ascent = (TextView) view.findViewById(R.id.tx_change_details_effect_ascent);
            tx_change_details_effect_jia_price_name = (TextView) view.findViewById(R.id.tx_change_details_effect_jia_price_name);
            tx_change_details_effect_jia_price = (TextView) view.findViewById(R.id.tx_change_details_effect_jia_price);
            tx_change_details_effect_jia_price_all_name = (TextView) view.findViewById(R.id.tx_change_details_effect_jia_price_all_name);
            tx_change_details_effect_jia_price_all = (TextView) view.findViewById(R.id.tx_change_details_effect_jia_price_all);
            rela_change_details_effect = (RelativeLayout) view.findViewById(R.id.rela_change_details_effect);
            lin_change_details_effect = (LinearLayout) view.findViewById(R.id.lin_change_details_effect);

            // Its visibility is toggled by position in onBindViewHolder, hidden on the first row
            // and shown on the rest.
            mView = (View) view.findViewById(R.id.item_change_details_effect_view);
        }
    }
}
