/*
 * Fills a RecyclerView with the history of a change order. Each historical_record is drawn as
 * either a change-detail row (type 1) or a schedule-impact row (type 2), carries the tag "after"
 * or "before", and holds a JSON string with both an "after" and a "before" object. The caller sets
 * the time labels and the brand flag in the constructor, then passes the rows, header counts,
 * users and money through updataList, which must run before any row appears. Each row shows its
 * own side. On "after" rows, every value is compared as text with its "before" counterpart and
 * drawn red when they differ. Detail rows also build a nested cost list and an attachment grid for
 * their side.
 */
package com.example.tjhd.change_order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.HistoryCostBean;
import com.example.tjhd.change_order.constructor.historical_record;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state kept across binds is the pair of label counters; all other fields are shared by
 * every row and replaced together by updataList or the constructor.
 */
public class ChangeDetailsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<historical_record> mData;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Detail counts of the new and old version, shown in the header of the row numbered "1" on
     * each side; the new count turns red when the two differ.
     */
    private int after_sum = 0, before_sum = 0;
    /**
     * created_user is named in the old side's header, updated_user in the new side's header.
     */
    private String created_user = "";
    private String updated_user = "";
    /**
     * Totals kept as text and compared by string equality, so "100" and "100.00" count as
     * different and turn the new total red.
     */
    private String after_money, before_money;
    /**
     * Shown as the time on every after row; beforeTime plays that role on before rows.
     */
    private String created_at;
    /**
     * The "明细 N" label of the row being bound: the change-detail rows of its side up to its
     * position, so a row keeps its number however often it is bound.
     */
    private int afposition = 0;
    /**
     * Same numbering as afposition, counted over the before rows instead.
     */
    private int beposition = 0;
    /**
     * When true, the first subtotal is labelled "小计 ：" and the labour subtotal is never shown;
     * when false, it is labelled "品牌方小计 ：" and the labour subtotal appears where present.
     */
    private boolean isBrand;
    private String beforeTime;

    /**
     * Compared against historical_record.getType(), which getItemViewType returns unchanged.
     */
    private static final int TYPE_BGMX = 1;
    private static final int TYPE_GQYX = 2;

    private LayoutInflater inflater;

    /**
     * context must be an Activity, because binding a detail row that has attachments casts it for
     * the grid adapter.
     */
    public ChangeDetailsHistoryAdapter(Context context, String created_at, boolean isBrand, String beforeTime) {
        this.mContext = context;
        this.created_at = created_at;
        this.isBrand = isBrand;
        this.beforeTime = beforeTime;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces every row and header value at once and redraws the whole list. A null list becomes
     * an empty one, so the adapter shows no rows instead of failing.
     */
    public void updataList(ArrayList<historical_record> list, int after_sum, int before_sum, String created_user, String updated_user, String after_money, String before_money) {
        if (null == list) {
            list = new ArrayList<>();
        }
        mData = list;
        this.after_sum = after_sum;
        this.before_sum = before_sum;
        this.created_user = created_user;
        this.updated_user = updated_user;
        this.after_money = after_money;
        this.before_money = before_money;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout from the parent's context; only types 1 and 2 get a
        // holder here.
        if (viewType == TYPE_BGMX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_historical_record, parent, false);
            return new mVH_BGMX(view);
        } else if (viewType == TYPE_GQYX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_historical_record_gqyx, parent, false);
            return new mVH_GQYX(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        historical_record bean = mData.get(position);

        if (holder instanceof mVH_BGMX) {
            mVH_BGMX hold = (mVH_BGMX) holder;
            // After rows show created_at and hide mView; before rows show beforeTime and show
            // mView. Both are set on every bind because holders are reused between sides.
            hold.mTv_time.setText(bean.getTag().equals("after") ? created_at : beforeTime);
            hold.mView.setVisibility(bean.getTag().equals("after") ? View.GONE : View.VISIBLE);
            String content = "";
            String after_total = "", after_total2 = "";
            String after_files = "";
            String after_id = "";

            String before_content = "";
            String before_total = "", before_total2 = "";
            String before_files = "";
            String before_id = "";

            // Values stay "" when a key is missing, and the checks below treat "" as absent.
            JSONObject object = null;
            JSONObject after = null, before = null;

            // All keys are read inside one try, so the first missing key skips the rest. For
            // example, without "total", the fields total2, files and id also stay "".
            try {
                object = new JSONObject(bean.getJson());
                after = object.getJSONObject("after");
                content = after.getString("content");
                after_total = after.getString("total");
                after_total2 = after.getString("total2");
                after_files = after.getString("files");
                after_id = after.getString("id");
            } catch (JSONException e) {
            }

            // Counts the cost entries that are not JSON null, which reads back as the string
            // "null". For cost [{…}, null, {…}], after_num is 2. A count of zero hides the header
            // money, both subtotals and the nested cost list.
            JSONArray afterJSONArray = Utils_Json.getJSONArrayVal(after, "cost");
            int after_num = 0;
            for (int i = 0; i < afterJSONArray.length(); i++) {
                try {
                    if (!afterJSONArray.getString(i).equals("null")) {
                        after_num += 1;
                    }
                } catch (JSONException e) {
                }
            }

            // The before object is parsed the same way, and one missing key again leaves all later
            // before values at "".
            try {
                before = object.getJSONObject("before");
                before_content = before.getString("content");
                before_total = before.getString("total");
                before_total2 = before.getString("total2");
                before_files = before.getString("files");
                before_id = before.getString("id");
            } catch (JSONException e) {
            }

            JSONArray beforeJSONArray = Utils_Json.getJSONArrayVal(before, "cost");
            int before_num = 0;
            for (int i = 0; i < beforeJSONArray.length(); i++) {
                try {
                    if (!beforeJSONArray.getString(i).equals("null")) {
                        before_num += 1;
                    }
                } catch (JSONException e) {
                }
            }

            // Only a row whose number is "1" shows the side header with the detail count and total
            // money; every other row hides it.
            if (bean.getNumber().equals("1")) {
                hold.relaChangeDetailsTitle.setVisibility(View.VISIBLE);
                if (bean.getTag().equals("after")) {
                    // With after_sum 3 and before_sum 2, the title ends "调整变更明细为3条" with the 3
                    // drawn in #E42121; equal counts use #333333.
                    String money = after_sum == before_sum ? "<font color='#333333'>" + after_sum + "</font>" : "<font color='#E42121'>" + after_sum + "</font>";
                    hold.mTv_title.setText(Html.fromHtml(updated_user + "调整变更明细为" + money + "条"));
                    if (after_num == 0) {
                        hold.txChangeHistoricalRecordMoney.setVisibility(View.GONE);
                        hold.txChangeHistoricalRecordMoneyHead.setVisibility(View.GONE);
                    } else {
                        hold.txChangeHistoricalRecordMoney.setVisibility(View.VISIBLE);
                        hold.txChangeHistoricalRecordMoneyHead.setVisibility(View.VISIBLE);
                        hold.txChangeHistoricalRecordMoney.setText(Util.keepDecimal(after_money) + "元");
                        // Money is red whenever the two strings differ, even if they are
                        // numerically equal.
                        if (after_money.equals(before_money)) {
                            hold.txChangeHistoricalRecordMoney.setTextColor(Color.parseColor("#333333"));
                        } else {
                            hold.txChangeHistoricalRecordMoney.setTextColor(Color.parseColor("#E42121"));
                        }
                    }
                } else {
                    hold.mTv_title.setText(created_user + "变更明细为 " + before_sum + "条");
                    // Reset to the neutral colour because a reused holder may still carry the red
                    // set for an after header.
                    hold.txChangeHistoricalRecordMoney.setTextColor(Color.parseColor("#333333"));
                    if (before_num == 0) {
                        hold.txChangeHistoricalRecordMoney.setVisibility(View.GONE);
                        hold.txChangeHistoricalRecordMoneyHead.setVisibility(View.GONE);
                    } else {
                        hold.txChangeHistoricalRecordMoney.setVisibility(View.VISIBLE);
                        hold.txChangeHistoricalRecordMoneyHead.setVisibility(View.VISIBLE);
                        hold.txChangeHistoricalRecordMoney.setText(Util.keepDecimal(before_money) + "元");
                    }
                }
            } else {
                hold.relaChangeDetailsTitle.setVisibility(View.GONE);
            }

            if (bean.getTag().equals("after")) {
                hold.mTv_content.setText(content);

                String money = "";
                // The brand subtotal stays empty, and its view hidden, when total is "", the
                // literal "null", or the side has no cost entries.
                if (after_total.equals("") || after_total.equals("null") || after_num == 0) {
                } else {
                    if (after_total.equals(before_total)) {
                        money = "<font color='#333333'>" + Util.keepDecimal(after_total) + "元</font>";
                    } else {
                        money = "<font color='#E42121'>" + Util.keepDecimal(after_total) + "元</font>";
                    }
                    // The label follows isBrand, and the coloured amount follows it.
                    money = (isBrand ? "小计 ：" : "品牌方小计 ：") + money;
                }
                if (money.equals("")) {
                    hold.txChangeHistoricalPriceBrand.setVisibility(View.GONE);
                } else {
                    hold.txChangeHistoricalPriceBrand.setVisibility(View.VISIBLE);
                    hold.txChangeHistoricalPriceBrand.setText(Html.fromHtml(money));
                }

                String total = "";
                // The labour subtotal is skipped for brand users. Otherwise it follows the same
                // rules using total2, and it is red when total2 differs from the before value.
                if (isBrand || (after_total2.equals("") || after_total2.equals("null") || after_num == 0)) {
                } else {
                    if (after_total2.equals(before_total2)) {
                        total = "劳务小计 ：<font color='#333333'>" + Util.keepDecimal(after_total2) + "元</font>";
                    } else {
                        total = "劳务小计 ：<font color='#E42121'>" + Util.keepDecimal(after_total2) + "元</font>";
                    }
                }
                if (total.equals("")) {
                    hold.txChangeHistoricalPrice.setVisibility(View.GONE);
                } else {
                    hold.txChangeHistoricalPrice.setVisibility(View.VISIBLE);
                    hold.txChangeHistoricalPrice.setText(Html.fromHtml(total));
                }

                // Example: for four type-1 rows tagged after, after, before, before, binding
                // position 1 gives 明细 2 and binding position 3 also gives 明细 2, counted on the
                // before side. The count rescans from index 0 on each bind, so it costs time
                // linear in position.
                afposition = 0;
                for (int i = 0; i <= position; i++) {
                    if (mData.get(i).getType() == TYPE_BGMX && mData.get(i).getTag().equals("after")) afposition += 1;
                }
                hold.mTv_name.setText("明细 " + afposition);
                // Content and the attachment label turn red when the raw strings differ from the
                // before side. Files are compared as whole JSON text, so reordered attachments
                // count as a change.
                if (content.equals(before_content)) {
                    hold.mTv_content.setTextColor(Color.parseColor("#222222"));
                } else {
                    hold.mTv_content.setTextColor(Color.parseColor("#E42121"));
                }
                if (after_files.equals(before_files)) {
                    hold.gridview_wj_tv.setTextColor(Color.parseColor("#222222"));
                } else {
                    hold.gridview_wj_tv.setTextColor(Color.parseColor("#E42121"));
                }

                if (after_num == 0) {
                    hold.recyChangeHistoricalLinear.setVisibility(View.GONE);
                } else {
                    hold.recyChangeHistoricalLinear.setVisibility(View.VISIBLE);
                    // A new layout manager and effect adapter are made on every bind, replacing
                    // whatever a reused holder held; the mode "1" is passed for the after side.
                    LinearLayoutManager gridLayoutmanager = new LinearLayoutManager(mContext);
                    hold.recyChangeHistorical.setLayoutManager(gridLayoutmanager);
                    ChangeDetailsHistoryEffectAdapter Adapter = new ChangeDetailsHistoryEffectAdapter(mContext, "1");

                    ArrayList<HistoryCostBean> after_list = new ArrayList<HistoryCostBean>();
                    Gson gson = new Gson();
                    // Entries whose text is "null" are skipped, and each remaining entry's JSON
                    // text is parsed by Gson into a HistoryCostBean.
                    for (int i = 0; i < afterJSONArray.length(); i++) {
                        try {
                            if (afterJSONArray.get(i) != null && !afterJSONArray.get(i).toString().equals("null")) {
                                HistoryCostBean historyCostBean = gson.fromJson(afterJSONArray.get(i).toString(), HistoryCostBean.class);
                                after_list.add(historyCostBean);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    // The raw arrays are passed along with the parsed list; an empty before array
                    // is passed as "" instead of "[]".
                    if (beforeJSONArray.length() != 0) {
                        Adapter.updataList(after_list, afterJSONArray.toString(), beforeJSONArray.toString());
                    } else {
                        Adapter.updataList(after_list, afterJSONArray.toString(), "");
                    }
                    hold.recyChangeHistorical.setAdapter(Adapter);

                }
            } else {
                // Before rows show only their own values, in #222222 and with no comparison.
                hold.mTv_content.setText(before_content);

                String money = "";
                // Same hiding rules as the after side: no subtotal without a usable total or
                // without cost entries.
                if (before_total.equals("") || before_total.equals("null") || before_num == 0) {
                } else {
                    money = "<font color='#222222'>" + Util.keepDecimal(before_total) + "元</font>";
                    money = (isBrand ? "小计 ：" : "品牌方小计 ：") + money;
                }
                if (money.equals("")) {
                    hold.txChangeHistoricalPriceBrand.setVisibility(View.GONE);
                } else {
                    hold.txChangeHistoricalPriceBrand.setVisibility(View.VISIBLE);
                    hold.txChangeHistoricalPriceBrand.setText(Html.fromHtml(money));
                }

                String total = "";
                // The labour subtotal is hidden for brand users, when there are no cost entries,
                // or when total2 is absent.
                if (isBrand || before_num == 0 || (before_total2.equals("") || before_total2.equals("null"))) {
                } else {
                    total = "劳务小计 ：<font color='#222222'>" + Util.keepDecimal(before_total2) + "元</font>";
                }
                if (total.equals("")) {
                    hold.txChangeHistoricalPrice.setVisibility(View.GONE);
                } else {
                    hold.txChangeHistoricalPrice.setVisibility(View.VISIBLE);
                    hold.txChangeHistoricalPrice.setText(Html.fromHtml(total));
                }

                // Counts type-1 before rows from index 0 through this position to number the row.
                beposition = 0;
                for (int i = 0; i <= position; i++) {
                    if (mData.get(i).getType() == TYPE_BGMX && mData.get(i).getTag().equals("before")) beposition += 1;
                }
                hold.mTv_name.setText("明细 " + beposition);
                // The before side is the baseline, never marked as changed.
                hold.mTv_content.setTextColor(Color.parseColor("#222222"));
                hold.gridview_wj_tv.setTextColor(Color.parseColor("#222222"));
                if (before_num == 0) {
                    hold.recyChangeHistoricalLinear.setVisibility(View.GONE);
                } else {
                    hold.recyChangeHistoricalLinear.setVisibility(View.VISIBLE);
                    LinearLayoutManager gridLayoutmanager = new LinearLayoutManager(mContext);
                    hold.recyChangeHistorical.setLayoutManager(gridLayoutmanager);
                    // The mode "2" marks the before side, and only the before array is passed,
                    // with "" in place of the after array.
                    ChangeDetailsHistoryEffectAdapter Adapter = new ChangeDetailsHistoryEffectAdapter(mContext, "2");

                    ArrayList<HistoryCostBean> before_list = new ArrayList<HistoryCostBean>();
                    Gson gson = new Gson();
                    for (int i = 0; i < beforeJSONArray.length(); i++) {
                        try {
                            HistoryCostBean historyCostBean = new HistoryCostBean();
                            if (beforeJSONArray.get(i) != null && !beforeJSONArray.get(i).toString().equals("null")) {
                                historyCostBean = gson.fromJson(beforeJSONArray.get(i).toString(), HistoryCostBean.class);
                                before_list.add(historyCostBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Adapter.updataList(before_list, "", beforeJSONArray.toString());
                    hold.recyChangeHistorical.setAdapter(Adapter);
                }
            }
            ArrayList<String> url_list = new ArrayList<>();
            ArrayList<String> url_name_list = new ArrayList<>();

            // attachments of the record side being shown
            String files = bean.getTag().equals("after") ? after_files : before_files;
            // files holds a JSON array of objects. Each "url" is collected with its "name", or ""
            // when the name is missing, so both lists keep the same length and the same order. A
            // malformed array or a missing url stops parsing and keeps the entries read so far.
            if (files.equals("") || files.equals("null")) {

            } else {
                JSONArray array = null;
                JSONObject jsonObject = null;
                try {
                    array = new JSONArray(files);
                    for (int j = 0; j < array.length(); j++) {
                        jsonObject = array.getJSONObject(j);
                        url_list.add(jsonObject.getString("url"));
                        String name = "";
                        try {
                            name = jsonObject.getString("name");
                        } catch (JSONException e) {
                        }
                        url_name_list.add(name);
                    }
                } catch (JSONException e) {
                }
            }
            // The grid appears only when there is at least one url, and its item selector is made
            // transparent.
            if (url_list.size() == 0) {
                hold.gridview_wj_linear.setVisibility(View.GONE);
            } else {
                hold.gridview_wj_linear.setVisibility(View.VISIBLE);
                hold.gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));//选择GridView之后不显示背景色
                hold.gridview_wj.setAdapter(new Image_File_GridAdapter(mContext, url_list, url_name_list, (Activity) mContext));
            }

        } else if (holder instanceof mVH_GQYX) {
            // Schedule-impact rows read affect, content and days from each side, again leaving ""
            // for anything missing.
            String affect = "";
            String content = "";
            String days = "";

            String before_affect = "";
            String before_content = "";
            String before_days = "";

            JSONObject object = null;
            JSONObject after = null, before = null;

            try {
                object = new JSONObject(bean.getJson());
                after = object.getJSONObject("after");
                affect = after.getString("affect");
                content = after.getString("content");
                days = after.getString("days");
                // The minus sign is stripped so only the size of the shift is shown, while affect
                // gives its direction: days "-5" becomes "5".
                if (days.contains("-")) {
                    days = days.replaceAll("-", "");
                }
            } catch (JSONException e) {
            }

            // Here content is read before affect, unlike the after side, so a missing before
            // content also leaves before_affect and before_days empty.
            try {
                before = object.getJSONObject("before");
                before_content = before.getString("content");
                before_affect = before.getString("affect");
                before_days = before.getString("days");
                if (before_days.contains("-")) {
                    before_days = before_days.replaceAll("-", "");
                }
            } catch (JSONException e) {
            }

            if (bean.getTag().equals("after")) {
                // The impact line is red (#FFFF5050) when either the affect code or the day count
                // changed; otherwise it is #FF666666.
                if (affect.equals(before_affect) && days.equals(before_days)) {
                    ((mVH_GQYX) holder).mTv_gqyx.setTextColor(Color.parseColor("#FF666666"));
                } else {
                    ((mVH_GQYX) holder).mTv_gqyx.setTextColor(Color.parseColor("#FFFF5050"));
                }
                ((mVH_GQYX) holder).mTv_content.setText(content);
                // Content is coloured on its own, from the text comparison alone.
                if (content.equals(before_content)) {
                    ((mVH_GQYX) holder).mTv_content.setTextColor(Color.parseColor("#FF666666"));
                } else {
                    ((mVH_GQYX) holder).mTv_content.setTextColor(Color.parseColor("#FFFF5050"));
                }
                // Affect codes "1", "2" and "3" map to 正常, 提前 and 延期; any other value gives no
                // word and leaves only the days. For example, affect "3" with days "-5" shows
                // "延期5天".
                String data_after_gqyx = "";
                if (affect.equals("1")) {
                    data_after_gqyx = "正常";
                } else if (affect.equals("2")) {
                    data_after_gqyx = "提前";
                } else if (affect.equals("3")) {
                    data_after_gqyx = "延期";
                }

                ((mVH_GQYX) holder).mTv_gqyx.setText(data_after_gqyx + days + "天");
            } else {
                ((mVH_GQYX) holder).mTv_gqyx.setTextColor(Color.parseColor("#FF666666"));
                ((mVH_GQYX) holder).mTv_content.setTextColor(Color.parseColor("#FF666666"));
                ((mVH_GQYX) holder).mTv_content.setText(before_content);
                // Before rows use the same code-to-word mapping, and both texts are forced to grey
                // because a reused holder may still be red.
                String data_before_gqyx = "";
                if (before_affect.equals("1")) {
                    data_before_gqyx = "正常";
                } else if (before_affect.equals("2")) {
                    data_before_gqyx = "提前";
                } else if (before_affect.equals("3")) {
                    data_before_gqyx = "延期";
                }
                ((mVH_GQYX) holder).mTv_gqyx.setText(data_before_gqyx + before_days + "天");
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int type, String url, String name);

    }

    @Override
    public int getItemCount() {
        // Returns 0 until updataList has run.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own type picks the holder, so each record must carry type 1 or 2 to get a
        // layout.
        return mData.get(position).getType();
    }

    /**
     * Looks up the detail layout's views once per holder; binding then resets every view it uses,
     * because a holder can move between after and before rows.
     */
    public class mVH_BGMX extends RecyclerView.ViewHolder {
        TextView mTv_title;
        TextView mTv_name;
        TextView mTv_time;
        TextView mTv_content;
        TextView txChangeHistoricalPrice;
        TextView txChangeHistoricalPriceBrand;
        TextView txChangeHistoricalRecordMoney;
        TextView txChangeHistoricalRecordMoneyHead;
        TextView mTv_quantities;
        LinearLayout mTv_quantities_linar;
        LinearLayout gridview_wj_linear;
        TextView gridview_wj_tv;
        NoScrollGridView gridview_wj;
        View mView;
        RecyclerView recyChangeHistorical;
        LinearLayout recyChangeHistoricalLinear;
        RelativeLayout relaChangeDetailsTitle;

        public mVH_BGMX(View itemView) {
            super(itemView);
            relaChangeDetailsTitle = itemView.findViewById(R.id.rela_change_details_title);
            mTv_title = itemView.findViewById(R.id.adapter_change_historical_record_title);
            mTv_name = itemView.findViewById(R.id.adapter_change_historical_record_name);
            mTv_time = itemView.findViewById(R.id.adapter_change_historical_record_time);
            mTv_content = itemView.findViewById(R.id.adapter_change_historical_record_content);
            txChangeHistoricalPrice = itemView.findViewById(R.id.tx_change_historical_record_price);
            txChangeHistoricalPriceBrand = itemView.findViewById(R.id.tx_change_historical_record_price_brand);
            txChangeHistoricalRecordMoney = itemView.findViewById(R.id.tx_change_historical_record_money);
            txChangeHistoricalRecordMoneyHead = itemView.findViewById(R.id.tx_change_historical_record_money_head);
            mTv_quantities = itemView.findViewById(R.id.adapter_change_historical_record_quantities);
            mTv_quantities_linar = itemView.findViewById(R.id.adapter_change_historical_record_quantities_linear);
            gridview_wj_linear = itemView.findViewById(R.id.adapter_change_historical_record_gridView_linear);
            gridview_wj_tv = itemView.findViewById(R.id.adapter_change_historical_record_gridView_tv);
            gridview_wj = itemView.findViewById(R.id.adapter_change_historical_record_gridView);
            mView = itemView.findViewById(R.id.adapter_change_historical_record_view);
            recyChangeHistorical = itemView.findViewById(R.id.recy_change_historical);
            recyChangeHistoricalLinear = itemView.findViewById(R.id.recy_change_historical_linear);
        }
    }

    /**
     * Holds the impact line and its content text for type-2 rows.
     */
    public class mVH_GQYX extends RecyclerView.ViewHolder {
        TextView mTv_gqyx;
        TextView mTv_content;

        public mVH_GQYX(View itemView) {
            super(itemView);
            mTv_gqyx = itemView.findViewById(R.id.adapter_change_historical_record_gqyx);
            mTv_content = itemView.findViewById(R.id.adapter_change_historical_record_gqyx_content);
        }
    }

    /**
     * Returns the digits of value without a minus sign, so -7 gives "7". For Integer.MIN_VALUE it
     * returns "2147483648", a number no int can hold.
     */
    private String InToStr(int value) {
        if (String.valueOf(value).contains("-")) {
            return String.valueOf(value).replace("-", "");
        } else {
            return String.valueOf(value);
        }
    }


}
