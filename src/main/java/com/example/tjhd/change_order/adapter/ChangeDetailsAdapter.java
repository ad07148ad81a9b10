/*
 * Binds a flat list of Look_change rows to five holder kinds chosen by row type; headings, the
 * pull-up hint and the footer share one plain text holder. Detail rows parse their JSON into
 * HistoryCostBean items for a nested cost list and keep each row's fold state in mUnfold across
 * rebinds. History rows expand one adjustment into historical_record items for a nested history
 * list. Process rows are drawn as a chain whose first node is found by looking at the previous
 * row, and the isBrand flag from updataList changes the subtotal labels.
 */
package com.example.tjhd.change_order.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.HistoryCostBean;
import com.example.tjhd.change_order.constructor.Look_change;
import com.example.tjhd.change_order.constructor.historical_record;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 变更（洽商）详情的各行：0 分组标题，1 单据信息，2 变更明细，3 上拉查看历史的提示，5 流程节点，6 一次调整的历史，100 底部
 */
public class ChangeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity act;
    private ArrayList<Look_change> mDatas = new ArrayList<>();
    /**
     * Set together with the list in updataList; it decides which subtotal label a detail row shows
     * and is passed to every nested history adapter.
     */
    private boolean isBrand;
    //每条明细的费用展开状态，按行对象保存，展开历史后刷新列表时保留
    private final Map<Look_change, ArrayList<Boolean>> mUnfold = new HashMap<>();

    public ChangeDetailsAdapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<Look_change> list, boolean isBrand) {
        // Keeps the caller's list itself rather than a copy, then rebinds every row.
        mDatas = list;
        this.isBrand = isBrand;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = mDatas.get(position).getType();
        // Types 3 and 100 fold into 0 so they reuse the text layout; any other value passes
        // through, and a type without its own holder also gets the text layout.
        return type == 3 || type == 100 ? 0 : type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(act);
        if (viewType == 1) {
            return new InfoHolder(inflater.inflate(R.layout.item_change_details_info, parent, false));
        } else if (viewType == 2) {
            return new DetailHolder(inflater.inflate(R.layout.item_change_details_detail, parent, false));
        } else if (viewType == 5) {
            return new ProcessHolder(inflater.inflate(R.layout.item_change_details_process, parent, false));
        } else if (viewType == 6) {
            return new HistoryHolder(inflater.inflate(R.layout.item_change_details_history, parent, false));
        }
        return new TextHolder(inflater.inflate(R.layout.item_change_details_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Look_change item = mDatas.get(position);
        if (holder instanceof InfoHolder) {
            bindInfo((InfoHolder) holder, json(item.getJson()));
        } else if (holder instanceof DetailHolder) {
            bindDetail((DetailHolder) holder, item);
        } else if (holder instanceof ProcessHolder) {
            // A process row counts as first when nothing comes before it or the row before is not
            // type 5; with types [1, 0, 5, 5], the row at position 2 is first and the row at
            // position 3 is not.
            bindProcess((ProcessHolder) holder, item, position == 0 || mDatas.get(position - 1).getType() != 5);
        } else if (holder instanceof HistoryHolder) {
            bindHistory((HistoryHolder) holder, item);
        } else {
            TextView text = ((TextHolder) holder).mText;
            // Type 0 shows its tag in #333333; type 3 shows the pull-up hint and any other type
            // shows empty text, both in #999999.
            text.setText(item.getType() == 0 ? item.getTag() : item.getType() == 3 ? "继续上拉，查看历史记录" : "");
            text.setTextColor(Color.parseColor(item.getType() == 0 ? "#333333" : "#999999"));
        }
    }

    private void bindInfo(InfoHolder holder, JSONObject data) {
        holder.mName.setText(Utils_Json.getStrVal(data, "name"));
        holder.mStatus.setText(Utils_Json.getStrVal(data, "status"));
        // All fields go into one multi-line text; for example, affect "3" with days "-2" ends the
        // schedule line as 延期2天.
        holder.mContent.setText("单据编号：" + Utils_Json.getStrVal(data, "code")
                + "\n所属项目：" + Utils_Json.getStrVal(data, "project_name")
                + "\n发起人：" + Utils_Json.getStrVal(data, "created_user")
                + "\n发起时间：" + DateUtils.DeleteSeconds(Utils_Json.getStrVal(data, "created_at"))
                + "\n变更金额：" + Util.keepDecimal(Utils_Json.getStrVal(data, "total")) + "元"
                + "\n工期影响：" + affect(Utils_Json.getStrVal(data, "affect"), Utils_Json.getStrVal(data, "days"))
                + "\n变更原因：" + Utils_Json.getStrVal(data, "content"));
    }

    private void bindDetail(DetailHolder holder, Look_change item) {
        JSONObject detail = json(item.getJson());
        holder.mName.setText(item.getTag());
        holder.mContent.setText(Utils_Json.getStrVal(detail, "content"));
        // With isBrand the label is 小计, otherwise 品牌方小计; the amount is formatted by
        // Util.keepDecimal.
        holder.mPriceBrand.setText((isBrand ? "小计 ：" : "品牌方小计 ：") + Util.keepDecimal(Utils_Json.getStrVal(detail, "total")) + "元");
        // total2 counts as missing when it is empty or the literal text "null".
        String total2 = Utils_Json.getStrVal(detail, "total2");
        //劳务小计只在非品牌方单据显示
        holder.mPrice.setVisibility(isBrand || total2.equals("") || total2.equals("null") ? View.GONE : View.VISIBLE);
        holder.mPrice.setText("劳务小计 ：" + Util.keepDecimal(total2) + "元");

        ArrayList<HistoryCostBean> costs = new ArrayList<>();
        JSONArray array = Utils_Json.getJSONArrayVal(detail, "cost");
        Gson gson = new Gson();
        // Each cost object is turned back into text and parsed by Gson, so its JSON keys must
        // match the HistoryCostBean field names.
        for (int i = 0; i < array.length(); i++) {
            costs.add(gson.fromJson(array.optJSONObject(i).toString(), HistoryCostBean.class));
        }
        ArrayList<Boolean> unfold = mUnfold.get(item);
        // mUnfold is looked up through Look_change equals/hashCode and entries are only ever
        // added, so stored state is reused only when the same or equal row objects come back. The
        // list is created once per row with one false per cost, so its length is fixed by the cost
        // count at the first bind, and later binds keep what was expanded.
        if (unfold == null) {
            unfold = new ArrayList<>();
            for (int i = 0; i < costs.size(); i++) {
                unfold.add(false);
            }
            mUnfold.put(item, unfold);
        }
        // A new nested adapter is created on every bind and is given the stored fold list rather
        // than a fresh one.
        ChangeDetailsEffectAdapter adapter = new ChangeDetailsEffectAdapter(act);
        holder.mRecycler.setLayoutManager(new LinearLayoutManager(act));
        holder.mRecycler.setAdapter(adapter);
        adapter.upDataList(costs, unfold);

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        JSONArray files = Utils_Json.getJSONArrayVal(detail, "files");
        // urls and names are filled in step, so index i of each describes the same file.
        for (int i = 0; i < files.length(); i++) {
            urls.add(Utils_Json.getStrVal(files.optJSONObject(i), "url"));
            names.add(Utils_Json.getStrVal(files.optJSONObject(i), "name"));
        }
        holder.mGridLinear.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        // A transparent selector removes the grid's default press highlight.
        holder.mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        holder.mGrid.setAdapter(new Image_File_GridAdapter(act, urls, names, act));
    }

    /**
     * 流程节点：流程的第一行为发起；单据对象带 "1" 为撤回，带状态文字为待调整、待确认；
     * 其余为审批记录（有时间）或审批人（whichApprove_status 1 为当前审批人）。which 2 为最后一个节点
     */
    private void bindProcess(ProcessHolder holder, Look_change item, boolean first) {
        JSONObject json = item.getJsonObject();
        // time starts as the row's own created_at; only finished approval records may replace it
        // with the JSON's created_at.
        String name, status, time = item.getCreated_at(), remark = "";
        int dot = 0xFF409DFE;//已完成
        // The branches are checked in order, so the first node always reads 提交变更 even if its
        // revocation field is set.
        if (first) {
            name = Utils_Json.getStrVal(json, "created_user");
            status = "提交变更";
        } else if (item.getRevocation().equals("1")) {
            name = Utils_Json.getStrVal(json, "created_user");
            status = "已撤回";
        } else if (!item.getRevocation().equals("0")) {
            name = Utils_Json.getStrVal(json, "created_user");
            status = item.getRevocation();
            dot = 0xFFFFA200;//等待处理
        } else if (!time.equals("")) {
            // A non-empty row time marks an approval that has already happened, so its result and
            // remark come from the JSON.
            name = Utils_Json.getStrVal(json, "username");
            status = Utils_Json.getStrVal(json, "status");
            remark = Utils_Json.getStrVal(json, "remark");
            if (json.has("created_at")) {
                time = Utils_Json.getStrVal(json, "created_at");
            }
        } else {
            name = Utils_Json.getStrVal(json, "username");
            // With whichApprove_status 1 this node shows 审批中 with an orange dot; any other value
            // gives 待审批 with a grey dot.
            status = item.getWhichApprove_status() == 1 ? "审批中" : "待审批";
            dot = item.getWhichApprove_status() == 1 ? 0xFFFFA200 : 0xFFCCCCCC;
        }
        // INVISIBLE keeps the connector's space, so the nodes stay aligned while the line is cut
        // at the two ends of the chain.
        holder.mTop.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        holder.mBottom.setVisibility(item.getWhich() == 2 ? View.INVISIBLE : View.VISIBLE);
        holder.mDot.setBackgroundColor(dot);
        holder.mName.setText(name);
        holder.mStatus.setText(status);
        holder.mTime.setText(DateUtils.DeleteSeconds(time));
        // The remark line takes no space unless the node has a remark, and only finished approvals
        // can set one.
        holder.mRemark.setVisibility(remark.equals("") ? View.GONE : View.VISIBLE);
        holder.mRemark.setText(remark);
    }

    /**
     * 一次调整：先是调整后的明细和工期影响，再是调整前的；每组第一条明细带组标题
     */
    private void bindHistory(HistoryHolder holder, Look_change item) {
        JSONObject history = json(item.getJson());
        // Adjustments are numbered from the tag plus one, so tag "0" gives 调整记录 1.
        holder.mTitle.setText("调整记录 " + (Integer.parseInt(item.getTag()) + 1));
        JSONArray change = Utils_Json.getJSONArrayVal(history, "change");
        JSONObject schedule = history.optJSONObject("schedule");
        ArrayList<historical_record> records = new ArrayList<>();
        // For each side, every change pair that holds an object under that side's key becomes a
        // type 1 record, with the first one marked "1" so it shows the group title, followed by
        // one type 2 schedule record. For two pairs that both have before entries, where only the
        // second has an after entry, the list is: pair 2 after ("1"), schedule after, pair 1
        // before ("1"), pair 2 before ("0"), schedule before.
        for (String tag : new String[]{"after", "before"}) {
            String number = "1";
            for (int i = 0; i < change.length(); i++) {
                JSONObject pair = change.optJSONObject(i);
                if (pair.optJSONObject(tag) != null) {
                    // The whole pair is stored, and the tag tells the history adapter which side
                    // to show.
                    records.add(new historical_record(1, pair.toString(), tag, number));
                    number = "0";
                }
            }
            // The schedule record is added for each side even when no change pair matched.
            records.add(new historical_record(2, schedule.toString(), tag, "0"));
        }
        ChangeDetailsHistoryAdapter adapter = new ChangeDetailsHistoryAdapter(act,
                DateUtils.DeleteSeconds(Utils_Json.getStrVal(history, "created_at")), isBrand, item.getBeforeTime());
        holder.mRecycler.setLayoutManager(new LinearLayoutManager(act));
        holder.mRecycler.setAdapter(adapter);
        // optInt gives 0 when a sum is missing or not a number.
        adapter.updataList(records, history.optInt("after_sum"), history.optInt("before_sum"),
                Utils_Json.getStrVal(history, "created_user"), Utils_Json.getStrVal(history, "updated_user"),
                Utils_Json.getStrVal(history, "after_money"), Utils_Json.getStrVal(history, "before_money"));
    }

    //工期影响：1 正常、2 提前、3 延期，天数不带符号
    private static String affect(String affect, String days) {
        // Codes other than 1, 2 and 3 give no label, and every minus sign in days is dropped:
        // affect "2" with days "-5" gives 提前5天.
        String label = affect.equals("1") ? "正常" : affect.equals("2") ? "提前" : affect.equals("3") ? "延期" : "";
        return label + days.replace("-", "") + "天";
    }

    /**
     * Returns null when the text does not parse as a JSON object.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Shared by row types 0, 3 and 100 and by any type that has no dedicated holder.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        TextView mText;

        TextHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.item_change_details_text);
        }
    }

    static class InfoHolder extends RecyclerView.ViewHolder {
        TextView mName, mStatus, mContent;

        InfoHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.item_change_details_info_name);
            mStatus = itemView.findViewById(R.id.item_change_details_info_status);
            mContent = itemView.findViewById(R.id.item_change_details_info_content);
        }
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        TextView mName, mContent, mPriceBrand, mPrice;
        RecyclerView mRecycler;
        LinearLayout mGridLinear;
        NoScrollGridView mGrid;

        DetailHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.item_change_details_detail_name);
            mContent = itemView.findViewById(R.id.item_change_details_detail_content);
            mPriceBrand = itemView.findViewById(R.id.item_change_details_detail_price_brand);
            mPrice = itemView.findViewById(R.id.item_change_details_detail_price);
            mRecycler = itemView.findViewById(R.id.item_change_details_detail_recycler);
            mGridLinear = itemView.findViewById(R.id.item_change_details_detail_gridView_linear);
            mGrid = itemView.findViewById(R.id.item_change_details_detail_gridView);
        }
    }

    /**
     * mTop and mBottom are the connector pieces above and below mDot; bindProcess hides them at
     * the ends of the chain.
     */
    static class ProcessHolder extends RecyclerView.ViewHolder {
        View mTop, mDot, mBottom;
        TextView mName, mStatus, mTime, mRemark;

        ProcessHolder(View itemView) {
            super(itemView);
            mTop = itemView.findViewById(R.id.item_change_details_process_top);
            mDot = itemView.findViewById(R.id.item_change_details_process_dot);
            mBottom = itemView.findViewById(R.id.item_change_details_process_bottom);
            mName = itemView.findViewById(R.id.item_change_details_process_name);
            mStatus = itemView.findViewById(R.id.item_change_details_process_status);
            mTime = itemView.findViewById(R.id.item_change_details_process_time);
            mRemark = itemView.findViewById(R.id.item_change_details_process_remark);
        }
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        RecyclerView mRecycler;

        HistoryHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.item_change_details_history_title);
            mRecycler = itemView.findViewById(R.id.item_change_details_history_recycler);
        }
    }
}
