/*
 * Renders a construction log's detail screen as one RecyclerView list built from
 * details_constructor items, each carrying a numeric type, a JSON string and, for some rows, plain
 * fields. getItemViewType returns the item's own type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder picks a branch by holder class, parses the row's JSON
 * and fills the views, using defaults when a key is missing. Progress rows share one track width
 * in view_width, which is measured on the first bound progress row and cached through KvDataUtil
 * for later adapters. Callers fill the list with updataList and must register a listener with
 * setOnItemTypeClickListener before the overview row's labour totals can be tapped.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.image.NoScrollGridView;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.adapter.multiple_project_Adapter;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-view-type adapter. The Context it receives is cast to Activity for the attachment grids
 * and is also used to start the image viewer, so it must be an Activity whenever rows with
 * attachments are bound.
 */
public class construction_log_details_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Set through setOnItemTypeClickListener. The overview row's click handlers call it directly,
     * so it must be set before those rows are tapped.
     */
    private OnItemTypeClickListener mListener;
    /**
     * Rows in display order. updataList replaces the whole list and turns null into an empty list.
     */
    private ArrayList<details_constructor> mData;
    /**
     * Stored by the two-argument updataList. The stoppage branch of onBindViewHolder reads its
     * stoppage status from the row JSON into a local of the same name, and that local hides this
     * field there.
     */
    private String shutdate_status;
    /**
     * View-type codes compared with details_constructor.getType(). Each code has its own layout
     * branch in onCreateViewHolder and its own holder class, so a new row type needs a constant, a
     * layout branch and a bind branch.
     */
    private  final  static  int    TYPE_title= 1;//标题，施工概况名字
    private        final  static  int    TYPE_sggk= 2;//施工概况
    private        final  static  int    TYPE_jdxq= 3;//现场进度
    private        final  static  int    TYPE_ryxq= 4;//人员详情
    private        final  static  int    TYPE_gzgk= 5;//工作概况
    private        final  static  int    TYPE_tgxj_title= 6;//停工详情title +里面内容
    private        final  static  int    TYPE_RZXX= 7;//日志信息
    private        final  static  int    TYPE_YSX= 8;//隐蔽项
    /**
     * Placeholder row. Its holder only inflates the layout and nothing is bound to it.
     */
    private        final  static  int    TYPE_NO= 9;//无数据
    /**
     * Set apart from codes 1 to 9 at 100 and paired with DefaultHolder. onBindViewHolder has no
     * branch for that holder, so the row shows its layout as inflated.
     */
    private        final  static  int    Default_TYPE= 100;//默认布局

    /**
     * Pixel width of the progress track, used to size the plan and actual bars. A value of 0 means
     * it has not been measured yet, and then the first progress row measures it after layout.
     */
    private int view_width=0;

    public construction_log_details_Adapter(Context context) {
        this.context = context;

        // Starts from the width cached by an earlier adapter, so progress rows can be sized right
        // away instead of waiting for a layout pass.
        view_width= KvDataUtil.GetBuilderProgressWidth();
    }

    /**
     * Replaces all rows and the stoppage status, then redraws the whole list. A null list becomes
     * empty, so later getItemCount and binding calls see an empty list.
     */
    public void updataList(ArrayList<details_constructor> data,String shutdate_status) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData = data;
        this.shutdate_status=shutdate_status;
        notifyDataSetChanged();
    }

    /**
     * Same as the other overload, except that the last stored shutdate_status is kept.
     */
    public void updataList(ArrayList<details_constructor> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Only picks the layout and holder for the code returned by getItemViewType. Every JSON read
     * and all width measuring happen later, in onBindViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_look_title_name, parent, false);
            return new TYPE_title_ViewHolder(view);
        } else if (viewType == TYPE_sggk) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_sggk, parent, false);
            return new TYPE_sggk_ViewHolder(view);

        } else if (viewType == TYPE_jdxq) {
            // Progress detail row, which holds the plan and actual bars sized in setView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_sjjd_progress, parent, false);
            return new TYPE_jdxq_ViewHolder(view);
        } else if (viewType == TYPE_YSX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_sjjd_ysx, parent, false);
            return new YSX_ViewHolder(view);
        } else if (viewType == TYPE_ryxq) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_item_name, parent, false);
            return new TYPE_ryxq_ViewHolder(view);
        }else if (viewType == TYPE_gzgk) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_gzgk, parent, false);
            return new TYPE_gzgk_ViewHolder(view);
        } else if (viewType==Default_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_records_look_adapter_item_default, parent, false);
            return new DefaultHolder(view);
        } else if (viewType==TYPE_tgxj_title){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_tgxj_title, parent, false);
            return new TYPE_tgxj_title_ViewHolder(view);
        } else if (viewType==TYPE_RZXX){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_rzxx, parent, false);
            return new VH_RZXX(view);
        }else if (viewType==TYPE_NO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_no, parent, false);
            return new NoViewHolder(view);
        }
        return null;
    }

    /**
     * Branches on the holder's class, which onCreateViewHolder chose from the item's type, so an
     * item's type and the shape of its JSON must agree. Each branch parses constructor.getJson()
     * again on every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        details_constructor constructor = mData.get(position);
        if (holder1 instanceof TYPE_title_ViewHolder) {
            TYPE_title_ViewHolder holder = (TYPE_title_ViewHolder) holder1;
            // Title rows carry plain heading text in the json field, not JSON.
            holder.mtv_name.setText(constructor.getJson());
        }//标题，施工概况名字
        else if (holder1 instanceof TYPE_sggk_ViewHolder) {
            // Construction overview row. Percentages and labour totals default to "0" and
            // remaining days to 0.
            TYPE_sggk_ViewHolder holder = (TYPE_sggk_ViewHolder) holder1;
            JSONObject json = null;
            String plan_progress = "0";
            String real_progress = "0";
            String plan_worker = "0";
            String real_worker = "0";
            int endDaysInt = 0;
            // Keys are read in order with getString, so the first missing key stops the rest. For
            // example, if plan_worker is absent, real_worker and surplus keep their defaults,
            // while plan_progress and real_progress keep the values already read.
            try {
                json = new JSONObject(constructor.getJson());
                plan_progress = json.getString("plan_progress");
                real_progress = json.getString("real_progress");
                plan_worker = json.getString("plan_worker");
                real_worker = json.getString("real_worker");
                String endDays = json.getString("surplus");
                try {
                    // Remaining days are shown without a sign: a surplus of "-5" becomes 5. Text
                    // that is not an integer leaves the value at 0.
                    endDaysInt = Math.abs(Integer.parseInt(endDays));
                } catch (NumberFormatException e) {
                }
            } catch (JSONException e) {
            }

            // status is looked up outside the try, so it is still read when one of the getString
            // calls above failed, as long as the JSON itself parsed.
            String status = Utils_Json.getStrVal(json, "status");//施工进度
            String status_text = Utils_Json.getStrVal(json, "status_text");
            // The status picks the text colour: normal uses c00C49D, delayed uses cFFA200 and
            // overdue uses cFF5050. Ahead and any status that matches none of these keep c409dfe.
            int i_color = R.color.c409dfe;
            if (status.equals("正常")) {
                i_color = R.color.c00C49D;
            }
            else if (status.equals("提前")) {
                i_color = R.color.c409dfe;
            }
            else  if (status.equals("延迟")) {
                i_color = R.color.cFFA200;
            }
            else if (status.equals("超期")) {
                i_color = R.color.cFF5050;
            }

            holder.mTv_sgjd.setText(status_text);
            holder.mTv_sgjd.setTextColor(context.getResources().getColor(i_color));

            holder.mTv_jhwc.setText(plan_progress + " %");
            holder.mTv_sjwc.setText(real_progress + " %");
            holder.mTv_jhljrg.setText(Util.keepDecimal_one(plan_worker) + " 人");
            holder.mTv_sjljrg.setText(real_worker + " 人");

            // Only a real progress of exactly "100" hides the remaining-duration row. A value such
            // as "100.0" does not match, so the row stays visible.
            if (real_progress.equals("100")) {
                holder.mLinear_sygq.setVisibility(GONE);
            }
            else {
                holder.mLinear_sygq.setVisibility(VISIBLE);
                // Example: endDaysInt 5 with an overdue status shows 超期5天 in cFF5050. Any other
                // status shows 5天 in c333333.
                String mEndDays = endDaysInt + "天";
                int s_color = R.color.c333333;
                if (status.equals("超期")) {
                    s_color = R.color.cFF5050;
                    mEndDays = "超期" + mEndDays;
                }

                holder.mTv_sygq.setText(mEndDays);
                holder.mTv_sygq.setTextColor(context.getResources().getColor(s_color));
            }

            //计划累计人工
            holder.mLinear_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time together with the label 计划累计人工,
                    // so the listener can tell the two labour totals apart.
                    mListener.onItemTypeClick(position,"计划累计人工");
                }
            });
            //实际累计人工
            holder.mLinear_real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same callback as the planned total, but with the label 实际累计人工.
                    mListener.onItemTypeClick(position,"实际累计人工");
                }
            });

        } else if (holder1 instanceof TYPE_jdxq_ViewHolder) {
            // Progress detail row. Every field starts as an empty string, so a failed parse still
            // binds blank text.
            TYPE_jdxq_ViewHolder holder = (TYPE_jdxq_ViewHolder) holder1;
            JSONObject json = null;
            String name = "";
            String planed_start = "";
            String planed_end = "";
            String plan_progress = "";
            String real_progress = "";
            String file = "";
            String status = "";
            try {
                json = new JSONObject(constructor.getJson());
                name = Utils_Json.getStrVal(json, "name");//工程部位-分项
                planed_start = Utils_Json.getStrVal(json, "planed_start");
                planed_end = Utils_Json.getStrVal(json, "planed_end");
                plan_progress = Utils_Json.getStrVal(json, "plan_progress");
                real_progress = Utils_Json.getStrVal(json, "real_progress");
                file = Utils_Json.getStrVal(json, "file");

                status = Utils_Json.getStrVal(json, "status");
            } catch (JSONException e) {
            }

            /**
             * 设置数据
             */
            holder.mTvName.setText(name);
            // The planned period prints as start 至 end. Empty dates still print the label and
            // separator.
            holder.mTvTime.setText("计划工期 ："+planed_start+" 至 "+planed_end);

            // An empty progress becomes "0"; Util.convertInt below also takes a decimal such as
            // "33.5".
            if (plan_progress.isEmpty()){
                plan_progress="0";
            }

            if (real_progress.isEmpty()){
                real_progress="0";
            }

            // While the track width is unknown, sizing is deferred. A Runnable posted to mView
            // runs after the row has been laid out, when getWidth returns the real width instead
            // of 0.
            if (view_width == 0){
                // These copies are needed because the progress strings were reassigned above, and
                // an anonymous Runnable can only capture effectively final locals.
                String finalPlan_progress = plan_progress;
                String finalReal_progress = real_progress;
                String finalStatus = status;
                holder.mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The measured width is stored in the field, so later rows in this adapter
                        // skip measuring, and also in KvDataUtil, so a new adapter starts with it.
                        view_width=holder.mView.getWidth();
                        KvDataUtil.PutBuilderProgressWidth(view_width);
                        setView(holder.mViewPlan,holder.mTvPlan,Util.convertInt(finalPlan_progress), holder.mViewActual,holder.mTvActual,Util.convertInt(finalReal_progress), finalStatus);
                    }
                });
            }else {
                // The width is already known, so the bars are sized at once. Util.convertInt turns
                // each progress string into an int percentage.
                setView(holder.mViewPlan,holder.mTvPlan, Util.convertInt(plan_progress), holder.mViewActual,holder.mTvActual,Util.convertInt(real_progress), status);
            }

            // url_list and names are filled in step, so index i in each list describes the same
            // attachment.
            ArrayList<String> url_list=new ArrayList<>();
            ArrayList<String> names=new ArrayList<>();
            // An empty value or the literal text null means there are no attachments. Malformed
            // JSON keeps any entries added before the failure.
            if (!file.isEmpty() && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject myjson = jsonArray.getJSONObject(i);
                        url_list.add(Utils_Json.getStrVal(myjson, "url"));
                        names.add(Utils_Json.getStrVal(myjson,"name"));
                    }
                } catch (JSONException e) {
                }
            }

            // With no parsed entries, the whole attachment area is hidden. Otherwise a new grid
            // adapter is set on every bind, and the selector is made transparent so tapped cells
            // show no highlight.
            if (url_list.isEmpty()) {
                holder.gridview_wj_linear.setVisibility(GONE);
            }
            else {
                holder.gridview_wj_linear.setVisibility(VISIBLE);
                holder.gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                holder.gridview_wj.setAdapter(new Image_File_GridAdapter(context, url_list,names , (Activity) context));
            }

        } else if (holder1 instanceof TYPE_ryxq_ViewHolder) {
            // Personnel row. Its tag marks where the row sits within its group.
            TYPE_ryxq_ViewHolder holder = (TYPE_ryxq_ViewHolder) holder1;
            String tagType=constructor.getTag();
            // A tag containing top shows the leading divider and the header layout. Because
            // contains is used, a tag such as top_bottom turns on both the header and the bottom
            // divider.
            if (tagType.contains("top")){
                holder.mView_top.setVisibility(VISIBLE);
                holder.mLinear.setVisibility(VISIBLE);
            }else {
                holder.mView_top.setVisibility(GONE);
                holder.mLinear.setVisibility(GONE);
            }

            if (tagType.contains("bottom")){
                holder.mView_bottom.setVisibility(VISIBLE);
            }else {
                holder.mView_bottom.setVisibility(GONE);
            }

            JSONObject json = null;
            String name = "";
            String plan = "";
            String real = "";
            // getString stops at the first missing key. For example, a missing plan leaves plan
            // and real empty, while name is already set.
            try {
                json = new JSONObject(constructor.getJson());
                name = json.getString("name");
                plan = json.getString("plan");
                real = json.getString("real");
            } catch (JSONException e) {
            }
            holder.mTv_name.setText(name);
            // An empty plan is shown as empty text and is not passed to Util.keepDecimal_one. real
            // is shown exactly as received.
            if (plan.equals("")){
                holder.mTv_number_plan.setText("");
            }else {
                holder.mTv_number_plan.setText(Util.keepDecimal_one(plan));
            }
            holder.mTv_number.setText(real);

        } else if (holder1 instanceof TYPE_gzgk_ViewHolder) {
            // Work overview row: a remark and its attachments.
            TYPE_gzgk_ViewHolder holder = (TYPE_gzgk_ViewHolder) holder1;
            JSONObject json = null;
            String remark = "";
            try {
                json = new JSONObject(constructor.getJson());
                remark = json.getString("remark");
                // The literal text null becomes an empty remark.
                if (remark.equals("null"))
                    remark = "";
            } catch (JSONException e) {
            }
            String file = "";
            // file is read in its own try, so a missing file key does not lose the remark read
            // above, and a missing remark does not stop the file from being read.
            try {
                file = json.getString("file");
            } catch (JSONException e) {
            }
            holder.mTv_gzgk.setText(remark);

            ArrayList<String> url_list=new ArrayList<>();
            ArrayList<String> names=new ArrayList<>();
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject myjson = jsonArray.getJSONObject(i);
                        // url is required: a missing url throws and ends the loop, keeping the
                        // entries added before it. name is optional and defaults to an empty
                        // string, so names stays the same length as url_list.
                        url_list.add(myjson.getString("url"));
                        String name="";
                        try {
                            name=myjson.getString("name");
                        }catch (JSONException e){

                        }
                        names.add(name);
                    }
                } catch (JSONException e) {
                }
            }

            // Hides the attachment area when the list is empty; otherwise it sets a fresh grid
            // adapter, as in the progress row.
            if (url_list.size() == 0) {
                holder.gridview_wj_linear.setVisibility(GONE);
            }
            else {
                holder.gridview_wj_linear.setVisibility(VISIBLE);
                holder.gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                holder.gridview_wj.setAdapter(new Image_File_GridAdapter(context, url_list,names , (Activity) context));
            }

        } else if (holder1 instanceof TYPE_tgxj_title_ViewHolder) {
            // Holiday and stoppage row. The banner's text and colours come from whichever of
            // holiday and shutdate is present, and shutdate is applied last.
            TYPE_tgxj_title_ViewHolder holder = (TYPE_tgxj_title_ViewHolder) holder1;
            JSONObject json = null;
            String holiday_status="";
            String shutdate_status="";
            // 休假与停工共用确认人、电话、时间
            String username="";
            String phone="";
            String created_at="";
            String shutdate_reason="";
            try {
                json = new JSONObject(constructor.getJson());
                // holiday is read in an inner try, so a missing holiday object still lets the
                // shutdate object be read.
                try {
                    JSONObject holiday=json.getJSONObject("holiday");
                    holiday_status=holiday.getString("status");
                    username=holiday.getString("username");
                    phone=holiday.getString("phone");
                    created_at=holiday.getString("created_at");
                    if (!created_at.equals("")){
                        // The last three characters are cut from the timestamp, so a 19-character
                        // value keeps its first 16.
                        created_at=created_at.substring(0,created_at.length()-3);
                    }
                } catch (JSONException e) {
                }

                // getJSONObject throws when shutdate is absent, which skips the rest and keeps the
                // holiday confirmer, phone and time. When shutdate is present, its values replace
                // those.
                JSONObject shutdate=json.getJSONObject("shutdate");
                shutdate_status=shutdate.getString("status");
                shutdate_reason=shutdate.getString("reason");
                username=shutdate.getString("username");
                phone=shutdate.getString("phone");
                created_at=shutdate.getString("created_at");
                if (!created_at.equals("")){
                    created_at=created_at.substring(0,created_at.length()-3);
                }

            } catch (JSONException e) {
            }
            //holidayStatus ：1：确认休假 2：实际正常施工
            //shutdateStatus ：1：确认停工 2：实际正常施工
            if (!holiday_status.equals("")){
                // A non-empty holiday status switches the banner to the holiday style and hides
                // the reason line, which only the stoppage style uses.
                holder.mLinear_why.setBackgroundColor(Color.parseColor("#FFFFF8E5"));
                holder.mLinear_why_image.setImageResource(R.drawable.activity_visible_set_image);
                holder.mLinear_why_title.setText("今日计划休假");
                holder.mLinear_why_title.setTextColor(Color.parseColor("#FFFF9600"));

                holder.mLinear_why_tv.setVisibility(GONE);

                // Status 0 hides the confirmation block. Status 1 or 2 shows it with the time and
                // the confirmer as name-phone, labelled 确认休假 or 实际正常施工. Any other value leaves the
                // block as it was.
                if (holiday_status.equals("0")){
                    holder.mLinear_qr.setVisibility(GONE);
                }
                else {
                    if (holiday_status.equals("1") ||
                            holiday_status.equals("2")){
                        if (holiday_status.equals("1")){
                            holder.mTv_zt.setText("确认休假");
                        }else {
                            holder.mTv_zt.setText("实际正常施工");
                        }

                        holder.mLinear_qr.setVisibility(VISIBLE);
                        holder.mTv_time.setText(created_at);
                        holder.mTv_name.setText(username+"-"+phone);
                    }
                }
            }

            // Runs after the holiday branch, so when both statuses are set, the stoppage banner,
            // reason and confirmation replace the holiday ones.
            if (!shutdate_status.equals("")){
                holder.mLinear_why.setBackgroundColor(Color.parseColor("#FFFFE5E5"));
                holder.mLinear_why_image.setImageResource(R.drawable.activity_registered_gth);
                holder.mLinear_why_title.setText("今日计划停工");
                holder.mLinear_why_title.setTextColor(Color.parseColor("#FFFF5050"));

                holder.mLinear_why_tv.setVisibility(VISIBLE);
                holder.mLinear_why_tv.setText("停工原因："+shutdate_reason);


                // Same 0, 1 and 2 rules as for the holiday, with 1 labelled 确认停工.
                if (shutdate_status.equals("0")){
                    holder.mLinear_qr.setVisibility(GONE);
                }
                else {
                    if (shutdate_status.equals("1") ||
                            shutdate_status.equals("2")){

                        if (shutdate_status.equals("1")){
                            holder.mTv_zt.setText("确认停工");
                        }else {
                            holder.mTv_zt.setText("实际正常施工");
                        }

                        holder.mLinear_qr.setVisibility(VISIBLE);
                        holder.mTv_time.setText(created_at);
                        holder.mTv_name.setText(username+"-"+phone);
                    }
                }
            }

        }else  if (holder1 instanceof VH_RZXX){
            // Log info row. It uses the item's plain fields rather than JSON.
            VH_RZXX  hokder= (VH_RZXX) holder1;
            hokder.mTv_prjName.setText(constructor.getProject_name());
            hokder.mTv_city.setText(constructor.getProject_address());

            String create_time=constructor.getCreate_time();
            // An empty creation time hides both the creator line and the time line. The update
            // pair below follows the same rule.
            if (create_time.equals("")){
                hokder.mLinear_name.setVisibility(GONE);
                hokder.mLinear_time.setVisibility(GONE);
            }else {
                hokder.mLinear_name.setVisibility(VISIBLE);
                hokder.mLinear_time.setVisibility(VISIBLE);

                hokder.mTv_name.setText(constructor.getCreate_user());
                // init_time removes the last three characters of the time, as the stoppage row
                // does.
                hokder.mTv_time.setText(init_time(create_time));
            }

            String update_time=constructor.getUpdate_time();
            if (update_time.equals("")){
                hokder.mLinear_upName.setVisibility(GONE);
                hokder.mLinear_upTime.setVisibility(GONE);
            }else {
                hokder.mLinear_upName.setVisibility(VISIBLE);
                hokder.mLinear_upTime.setVisibility(VISIBLE);
                hokder.mTv_upName.setText(constructor.getUpdate_user());
                hokder.mTv_upTime.setText(init_time(update_time));
            }

        }else if (holder1 instanceof YSX_ViewHolder) {
            // Hidden-item row: a name with a sample-image link, a hint and uploaded photos.
            YSX_ViewHolder holder = (YSX_ViewHolder) holder1;
            JSONObject json = null;
            try {
                // If parsing fails, json stays null, and the getStrVal calls below receive null.
                json = new JSONObject(constructor.getJson());
            } catch (JSONException e) {
            }
            String name = Utils_Json.getStrVal(json, "name");//隐蔽项名称
            String hint = Utils_Json.getStrVal(json, "hint");//隐蔽项提示
            String standard_image = Utils_Json.getStrVal(json, "standard_image");//隐蔽项提示 标准图片
            String file = Utils_Json.getStrVal(json, "file");//上传图片
            final ArrayList<String> standard_image_list = new ArrayList<>();
            // Each standard image url gets a fixed base address in front of it, and the result is
            // the list opened by the 示例图 link. A value that is not a JSON array leaves the list
            // empty, but the link is still shown.
            try {
                JSONArray jsonArray = new JSONArray(standard_image);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    standard_image_list.add("https://files.example/" + object.getString("url"));
                }
            } catch (JSONException e) {
            }
            /**
             * 设置数据
             */
            holder.mTvHint.setText("提示："+hint);
            setNameText(holder.mTvName,name,standard_image_list);

            ArrayList<String> url_list=new ArrayList<>();
            ArrayList<String> names=new ArrayList<>();

            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        url_list.add(Utils_Json.getStrVal(jsonArray.getJSONObject(i),"url"));
                        names.add(Utils_Json.getStrVal(jsonArray.getJSONObject(i),"name"));
                    }
                } catch (JSONException e) {
                }
            }
            // This layout has no wrapper around its attachments, so the grid itself is hidden or
            // shown.
            if (url_list.size() == 0) {
                holder.gridview_wj.setVisibility(GONE);
            }
            else {
                holder.gridview_wj.setVisibility(VISIBLE);
                holder.gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                holder.gridview_wj.setAdapter(new Image_File_GridAdapter(context,url_list , names, (Activity) context));
            }

        }
    }

    /**
     * Sizes both bars against view_width through multiple_project_Adapter.setViewLayoutParams,
     * passing the percentage and 6 dp converted to pixels. The labels read 计划N% and 实际N%; for
     * example, progress1 of 40 gives 计划40%. Only the actual bar is recoloured by status.
     */
    public void setView(View mView1, TextView mTv1, int progress1, View mView2, TextView mTv2, int progress2, String status) {
        multiple_project_Adapter.setViewLayoutParams(mView1, progress1, Util.dp2px(context, 6.0f), view_width);
        mTv1.setText("计划" + progress1 + "%");

        multiple_project_Adapter.setViewLayoutParams(mView2, progress2, Util.dp2px(context, 6.0f), view_width);
        mTv2.setText("实际" + progress2 + "%");

        // Key-path delay and overdue map to progress_red, non-key delay to progress_yellow, ahead
        // to progress_blue, normal to progress_green and not reported to progress_gray. Any other
        // status leaves the actual bar's background unchanged.
        switch (status) {
            case "正常":
                mView2.setBackgroundResource(R.drawable.progress_green);
                break;
            case "延迟关键":
                mView2.setBackgroundResource(R.drawable.progress_red);
                break;
            case "延迟非关键":
                mView2.setBackgroundResource(R.drawable.progress_yellow);
                break;
            case "提前":
                mView2.setBackgroundResource(R.drawable.progress_blue);
                break;
            case "超期":
                mView2.setBackgroundResource(R.drawable.progress_red);
                break;
            case "未填报":
                mView2.setBackgroundResource(R.drawable.progress_gray);
                break;
        }

    }

    /**
     * Writes the name followed by three spaces, then appends a clickable 示例图 span that opens the
     * sample images at index 0.
     */
    private void setNameText(TextView mTvName, String name, ArrayList<String> standard_image_list) {
        mTvName.setText(name + "   ");

        SpannableString spannableString = new SpannableString("示例图");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c409dfe));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {// 设置点击事件
                imageBrower(0, standard_image_list);
            }
        };
        // The span covers the whole appended text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // its edges out of the link.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvName.append(spannableString);

        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link would
        // not respond. The highlight colour sets the background shown while the link is pressed.
        mTvName.setMovementMethod(LinkMovementMethod.getInstance());
        mTvName.setHighlightColor(context.getResources().getColor(R.color.main_bg_color));
    }

    /**
     * Starts ImagePagerActivity with the url list under the image_urls extra and the start index
     * under the image_index extra.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Returns value without its last three characters, so a 19-character time becomes 16
     * characters. An empty value or the text null returns an empty string.
     */
    public String init_time(String value){
        String time="";
        if (!value.equals("") && !value.equals("null")){
            time=value.substring(0,value.length()-3);
        }
        return  time;
    }

    /**
     * Stores the callback that the overview row's labour totals report to.
     */
    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        mListener = listener;
    }

    /**
     * Callback for taps inside rows: pos is the bound position and type is a label that names the
     * tapped element.
     */
    public interface OnItemTypeClickListener{
        void onItemTypeClick(int pos,String type);
    }

    @Override
    public int getItemCount() {
        // Returns mData.size() in every case; the conditional gives 0 only when the size is
        // already 0.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is used as the view type, so it must be one of the TYPE_
        // constants or Default_TYPE for onCreateViewHolder to inflate a layout.
        int type = mData.get(position).getType();
        return type;
    }

    /**
     * Holds the single heading text of a title row.
     */
    public class TYPE_title_ViewHolder extends RecyclerView.ViewHolder {
        TextView mtv_name;

        public TYPE_title_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mtv_name = (TextView) itemView.findViewById(R.id.adapter_progress_look_title_name_name);//标题   施工概况、现场进度、工作概况、隐蔽项、工作
        }
    }

    /**
     * Holder for the overview row: completion percentages, status, remaining days and the two
     * tappable labour totals.
     */
    public class TYPE_sggk_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_jhwc;//计划完成
        TextView mTv_sjwc;//实际完成
        TextView mTv_sgjd;//施工进度
        TextView mTv_sygq;//剩余工期
        LinearLayout mLinear_sygq;//剩余工期 linearlayout隐藏

        TextView mTv_jhljrg;//计划累计人工
        TextView mTv_sjljrg;//实际累计人工
        LinearLayout  mLinear_real;//实际累计人工
        LinearLayout  mLinear_plan;//计划累计人工

        public TYPE_sggk_ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTv_jhwc = (TextView) itemView.findViewById(R.id.adapter_construction_log_details_sggk_jhwc);//计划完成
            mTv_sjwc = (TextView) itemView.findViewById(R.id.adapter_construction_log_details_sggk_sjwc);//实际完成
            mTv_sgjd = (TextView) itemView.findViewById(R.id.adapter_construction_log_details_sggk_sgjd);//施工进度
            mTv_sygq = (TextView) itemView.findViewById(R.id.adapter_construction_log_details_sggk_sygq);//剩余工期
            mLinear_sygq = (LinearLayout) itemView.findViewById(R.id.adapter_construction_log_details_sggk_sygq_linear);//剩余工期 linearlayout隐藏

            mTv_jhljrg = (TextView) itemView.findViewById(R.id.adapter_construction_log_details_sggk_jhljrg);//计划累计人工
            mTv_sjljrg = (TextView) itemView.findViewById(R.id.adapter_construction_log_details_sggk_sjljrg);//实际累计人工
            mLinear_real = itemView.findViewById(R.id.adapter_construction_log_details_sggk_linear_real);//实际累计人工
            mLinear_plan = itemView.findViewById(R.id.adapter_construction_log_details_sggk_linear_plan);//计划累计人工
        }
    }

    /**
     * mView is the track measured for view_width, and mViewPlan and mViewActual are the bars that
     * setView sizes against it.
     */
    public class TYPE_jdxq_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvTime;
        View mViewPlan;
        View mViewActual;
        TextView mTvPlan;//计划
        TextView mTvActual ;//实际
        View mView;//装饰图 progress

        NoScrollGridView gridview_wj;//附件
        LinearLayout gridview_wj_linear;//附件

        public TYPE_jdxq_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_name);//分项名字
            mTvTime = (TextView) itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_time);//计划工期
            mViewActual = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_view);//实际 progressview
            mViewPlan = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_view);//计划 progressview
            mTvPlan = (TextView) itemView.findViewById(R.id.adapter_multiple_project_jh_progress_tv);//计划
            mTvActual = (TextView) itemView.findViewById(R.id.adapter_multiple_project_sj_progress_tv);//实际

            mView = itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_progress_view);//装饰图 progress

            gridview_wj = (NoScrollGridView) itemView.findViewById(R.id.adapter_progress_details_sjjd_gridview_wj);//附件
            gridview_wj_linear = (LinearLayout) itemView.findViewById(R.id.adapter_progress_details_sjjd_gridview_wj_linear);//附件
        }
    }

    /**
     * The name view holds both the name and the appended sample-image link.
     */
    public class YSX_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvHint;
        NoScrollGridView gridview_wj;

        public YSX_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.adapter_progress_details_sjjd_ysx_name);//名称 + 示例图
            mTvHint = (TextView) itemView.findViewById(R.id.adapter_progress_details_sjjd_ysx_hint);//提示
            gridview_wj = (NoScrollGridView) itemView.findViewById(R.id.adapter_progress_details_sjjd_ysx_grid);//附件（上传图片）
        }
    }

    /**
     * mView_top and mLinear are toggled together by the top marker in the tag, and mView_bottom by
     * the bottom marker.
     */
    public class TYPE_ryxq_ViewHolder extends RecyclerView.ViewHolder {
        View  mView_top;//linear top
        View  mView_bottom;//linear bottom
        LinearLayout mLinear;
        TextView mTv_name;
        TextView mTv_number_plan;
        TextView mTv_number;

        public TYPE_ryxq_ViewHolder(@NonNull View itemView) {
            super(itemView);

            mView_top=itemView.findViewById(R.id.adapter_progress_details_item_name_top);
            mView_bottom=itemView.findViewById(R.id.adapter_progress_details_item_name_bottom);

            mLinear=itemView.findViewById(R.id.adapter_progress_details_item_name_linear);

            mTv_name=itemView.findViewById(R.id.adapter_progress_details_item_name_name);
            mTv_number_plan=itemView.findViewById(R.id.adapter_progress_details_item_name_number_plan);
            mTv_number=itemView.findViewById(R.id.adapter_progress_details_item_name_number);
        }
    }

    /**
     * Remark text plus an attachment grid, with a wrapper that is hidden when there are no files.
     */
    public class TYPE_gzgk_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_gzgk;
        NoScrollGridView gridview_wj;
        LinearLayout gridview_wj_linear;

        public TYPE_gzgk_ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTv_gzgk=itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gzgk);
            gridview_wj=itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gridview_wj);
            gridview_wj_linear=itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gridview_wj_linear);
        }
    }

    /**
     * mLinear_why with its image, title and text form the banner, while mLinear_qr groups the
     * status, time and confirmer.
     */
    public class TYPE_tgxj_title_ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinear_why;
        ImageView mLinear_why_image;
        TextView mLinear_why_title;
        TextView mLinear_why_tv;


        LinearLayout mLinear_qr;//display= none 确认记录
        TextView mTv_zt;
        TextView mTv_time;
        TextView mTv_name;

        public TYPE_tgxj_title_ViewHolder(@NonNull View itemView) {
            super(itemView);

            mLinear_why=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear);
            mLinear_why_image=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear_image);
            mLinear_why_title=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear_title);
            mLinear_why_tv=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear_tv);

            mLinear_qr=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_qr_linear);//display= none 确认记录
            mTv_zt=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_zt);
            mTv_time=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_time);
            mTv_name=itemView.findViewById(R.id.adapter_progress_details_tgxj_title_name);
        }
    }

    /**
     * Each text view has its own wrapping layout, so a creator or updater line and its label are
     * hidden together.
     */
    public class VH_RZXX extends RecyclerView.ViewHolder{
        TextView                mTv_prjName;
        TextView                mTv_city;
        TextView                mTv_name;
        LinearLayout            mLinear_name;
        TextView                mTv_time;
        LinearLayout            mLinear_time;

        TextView                mTv_upName;
        LinearLayout            mLinear_upName;
        TextView                mTv_upTime;
        LinearLayout            mLinear_upTime;

        public VH_RZXX(@NonNull View itemView) {
            super(itemView);

            mTv_prjName=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_prjName);
            mTv_city=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_city);

            mTv_name=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_name);
            mLinear_name=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_name_linear);

            mTv_time=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_time);
            mLinear_time=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_time_linear);

            mTv_upName=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_upName);
            mLinear_upName=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_upName_linear);

            mTv_upTime=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_upTime);
            mLinear_upTime=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_upTime_linear);
        }
    }

    /**
     * Holds only the inflated placeholder; nothing is bound.
     */
    public class NoViewHolder extends RecyclerView.ViewHolder{

        public NoViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * onBindViewHolder has no branch for this holder, so mLinear is looked up but never filled.
     */
    public class DefaultHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinear;

        public DefaultHolder(@NonNull View itemView) {
            super(itemView);
            mLinear = itemView.findViewById(R.id.quality_records_look_adapter_item_default_linear);
        }
    }
}
