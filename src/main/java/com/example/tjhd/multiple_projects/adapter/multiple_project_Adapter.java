/*
 * Binds a list of projectItem records, each wrapping a JSONObject, into RecyclerView rows that
 * show the project name, a date range, a deadline banner and planned/actual progress bars. The
 * constructor reads a cached bar width from SharedPreferences; onBindViewHolder measures that
 * width once when it is missing, and setView with setViewLayoutParams scale the bars against it.
 * Per-row role auth values and the stage code decide whether the favorite star and the start
 * button appear. Row, star and refresh events go out through OnItemClickListener. The button
 * drives ApiService calls: starting work checks a status and then opens startWork_Activity through
 * the injected launcher, while finishing checks, shows end_dialog and posts the chosen finish
 * time; a "10101" code on any of these calls clears stored data and returns to LoginActivity.
 */
package com.example.tjhd.multiple_projects.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.project.projectItem;
import com.example.tjhd.multiple_projects.dialog.end_dialog;
import com.example.tjhd.multiple_projects.startWork_Activity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are created only after updataList has supplied data; until then getItemCount reports zero.
 */
public class multiple_project_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type; getItemViewType returns it for every position, so the null return in
     * onCreateViewHolder is not reached.
     */
    private static final int TYPE_ITEM = 0;//普通Item View

    /**
     * Held by reference from updataList rather than copied, so later changes the caller makes to
     * that list show up here. It is null until the first updataList call.
     */
    private ArrayList<projectItem> items;
    private Activity mActivity;
    private OnItemClickListener mListener;
    /**
     * Pixel width that progress percentages are scaled against, shared by all rows. It is loaded
     * from preferences in the constructor and, while still 0, measured from a row's progress
     * container during binding.
     */
    private int screen_width=0;
    /**
     * Holds the most recent end_dialog; each showEndDialog call replaces it.
     */
    private end_dialog mDialog;

    /**
     * Supplied by the hosting screen so the start-work page reports its result there; it is used
     * only after a successful gantt status check.
     */
    private ActivityResultLauncher<Intent> registerStartWorkResult;


    /**
     * Callbacks the host must supply. mListener is dereferenced without a null check on row
     * clicks, star clicks and a finished completion, so setOnItemClickListener has to be called
     * before any of these happen.
     */
    public interface OnItemClickListener {
        //列表点击事件
        void onItemClick(int position, String enterprise_id, String emterprise_eid, String global_id);
        //刷新列表
        void onRefreshClick();
        //关注点击
        void onFavorClick(String global_id, String is_concern);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Reads the cached width under key "width" in the private "screenWidth" preferences. The
     * default of 0 makes the first bind measure the width instead.
     */
    public multiple_project_Adapter(Activity activity, ActivityResultLauncher<Intent> registerStartWorkResult) {
        this.mActivity = activity;
        this.registerStartWorkResult = registerStartWorkResult;
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("screenWidth",
                Context.MODE_PRIVATE);
        screen_width = sharedPreferences.getInt("width", 0);
    }

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never see null
     * afterwards. The whole list is redrawn, with no diffing.
     */
    public void updataList(ArrayList<projectItem> mlist) {
        this.items = (mlist == null) ? (new ArrayList<>()) : mlist;
        notifyDataSetChanged();
    }

    /**
     * Inflates adapter_multiple_project against the parent without attaching it, so the row gets
     * the parent's layout params; RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 根据viewType来创建不同的ViewHolder
        if (viewType == TYPE_ITEM) {
            // 普通Item View
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multiple_project, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder_all = (ItemViewHolder) holder;
            // Only the last row shows mView.
            holder_all.mView.setVisibility(position==items.size()-1?View.VISIBLE:View.GONE);
            projectItem mItem = items.get(position);
            // Every displayed value below is read from this one JSON object.
            JSONObject jsonObject = mItem.getJsonObject();
            String project_name= Utils_Json.getStrVal(jsonObject,"project_name");
            String plan_start= Utils_Json.getStrVal(jsonObject,"plan_start");
            String plan_end= Utils_Json.getStrVal(jsonObject,"plan_end");
            String plan_cycle= Utils_Json.getStrVal(jsonObject,"plan_cycle");
            String plan_progress= Utils_Json.getStrVal(jsonObject,"plan_progress");
            // An empty progress value becomes "0"; Util.convertInt below also takes a decimal such
            // as "33.5".
            plan_progress= plan_progress.equals("")?"0":plan_progress;

            String real_progress= Utils_Json.getStrVal(jsonObject,"real_progress");
            real_progress= real_progress.equals("")?"0":real_progress;

            String stage= Utils_Json.getStrVal(jsonObject,"stage");
            String global_id= Utils_Json.getStrVal(jsonObject,"global_id");
            final String enterprise_id= Utils_Json.getStrVal(jsonObject,"enterprise_id");
            // Final copies, captured by the click listeners set further down.
            final String finalGlobal_id = global_id;
            final String finalEnterprise_id = enterprise_id;
            final String enterprise_eid= Utils_Json.getStrVal(jsonObject,"enterprise_eid");
            final String real_start= Utils_Json.getStrVal(jsonObject,"real_start");
            final String gantt_plan_start= Utils_Json.getStrVal(jsonObject,"gantt_plan_start");
            final String gantt_plan_cycle= Utils_Json.getStrVal(jsonObject,"gantt_plan_cycle");

            //角色
            String gcjs="";//工程建设方 RW 可以开工，完工 RO 不能开工，完工
            String jlf="";//监理方
            // Scans the role array. The auth of the entry with id "85" goes into gcjs and the auth
            // of id "105" goes into jlf; a later duplicate id overwrites an earlier one. A missing
            // or malformed array throws JSONException, which is ignored, so values read before the
            // failure stay and the others remain empty, which hides both the star and the button.
            try {
                JSONArray role = jsonObject.getJSONArray("role");
                for(int i=0;i<role.length();i++){
                    String id=role.getJSONObject(i).getString("id");
                    if(id.equals("85")){
                        gcjs=  role.getJSONObject(i).getString("auth");
                    }else if(id.equals("105")){
                        jlf=  role.getJSONObject(i).getString("auth");
                    }
                }

            } catch (JSONException e) {

            }
            String wg_deadline= Utils_Json.getStrVal(jsonObject,"wg_deadline");
            // Both an empty string and the literal "null" count as no deadline, and the banner is
            // then hidden.
            if (wg_deadline.isEmpty() || wg_deadline.equals("null")) {       //准点完工 延期
                holder_all.mTopLinear.setVisibility(View.GONE);
            } else {

                holder_all.mTopLinear.setVisibility(View.VISIBLE);
                int day = Util.convertInt(wg_deadline);
                // Zero or more days takes the blue style. A deadline of "5" shows 距完工还剩 5 天, or
                // 已完工 once wg_check_time is set. The raw string is displayed here, not the
                // converted number.
                if (day >= 0) {
                    String wg_check_time = Utils_Json.getStrVal(jsonObject, "wg_check_time");
                    if (wg_check_time.isEmpty() || wg_check_time.equals("null")) {
                        holder_all.mTopText1.setText("距完工还剩");
                    } else {
                        holder_all.mTopText1.setText("已完工");
                    }
                    holder_all.mTopLinear.setBackgroundResource(R.drawable.a_blue_round_top);
                    holder_all.mTopImage1.setImageResource(R.drawable.adapter_multiple_project_bule_icon1);
                    holder_all.mTopText1.setTextColor(mActivity.getResources().getColor(R.color.c409dfe));

                    holder_all.mTopText2.setText("天");
                    holder_all.mTopText2.setTextColor(mActivity.getResources().getColor(R.color.c409dfe));
                    holder_all.mTopImage2.setImageResource(R.drawable.adapter_multiple_project_bule_icon2);

                    holder_all.mTopTextDay.setText(wg_deadline);
                    holder_all.mTopTextDay.setBackgroundResource(R.drawable.adapter_multiple_project_sj_bg);
                } else {
                    // A negative count means overdue: yellow style, 已延期, and the absolute value,
                    // so a day count of -3 shows 已延期 3 天.
                    holder_all.mTopLinear.setBackgroundResource(R.drawable.a_yellow_round_top);
                    holder_all.mTopImage1.setImageResource(R.drawable.adapter_multiple_project_yellow_icon1);

                    holder_all.mTopText1.setText("已延期");
                    holder_all.mTopText1.setTextColor(mActivity.getResources().getColor(R.color.cFF5050));

                    holder_all.mTopText2.setText("天");
                    holder_all.mTopText2.setTextColor(mActivity.getResources().getColor(R.color.cFF5050));
                    holder_all.mTopImage2.setImageResource(R.drawable.adapter_multiple_project_yellow_icon2);

                    holder_all.mTopTextDay.setText(Math.abs(day) + "");
                    holder_all.mTopTextDay.setBackgroundResource(R.drawable.adapter_multiple_project_yellow_bg);
                }
            }

            holder_all.mName.setText(project_name);
            // The star appears only when the role "105" auth is exactly "RW". Its icon follows the
            // item's concern flag, filled for "1" and empty for anything else.
            if(jlf.equals("RW")){
                holder_all.mImageStars.setVisibility(View.VISIBLE);
                holder_all.mImageStars.setImageResource(mItem.getConcern().equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);
            }else{
                holder_all.mImageStars.setVisibility(View.GONE);
            }

            // For stage "P3" the date line is INVISIBLE rather than GONE, so it keeps its space
            // while the completed image takes the place of the progress area.
            if (stage.equals("P3")) {
                holder_all.mTime.setVisibility(View.INVISIBLE);
            }else{
                holder_all.mTime.setVisibility(View.VISIBLE);
                // The range text is built only when plan_start is present; plan_end and plan_cycle
                // are inserted without a check.
                if(!plan_start.equals("null") && !plan_start.equals("")){
                    String cycle = Util.nYr_HH(plan_start, "月日") + "至" + Util.nYr_HH(plan_end, "月日") + "共" + plan_cycle + "天";
                    holder_all.mTime.setText(cycle);
                } else {
                    holder_all.mTime.setText("");
                }
            }

            String progress_status = Utils_Json.getStrVal(jsonObject,"progress_status");
            // On a bind with no cached width, posting to mViewProgress runs the code after layout,
            // when getWidth() has a value. The measured width is stored with commit() and reused
            // by later binds and later adapter instances. Until one runnable has run, every bind
            // posts its own, and a measured width of 0 makes the measuring repeat on the next
            // bind.
            if(screen_width==0){
                // Copies are needed because the Runnable can only capture effectively final
                // locals.
                final String finalPlan_progress = plan_progress;
                final String finalReal_progress = real_progress;
                holder_all.mViewProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        screen_width=holder_all.mViewProgress.getWidth();
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("screenWidth", Context.MODE_PRIVATE).edit();
                        editor.putInt("width",screen_width);
                        editor.commit();
                        setView(holder_all.mJh_view,holder_all.mJh_tv, Util.convertInt(finalPlan_progress),holder_all.mSj_view,holder_all.mSj_tv, Util.convertInt(finalReal_progress),progress_status);

                    }
                });
            }else{
                // With a known width, the bars are sized straight away.
                setView(holder_all.mJh_view,holder_all.mJh_tv, Util.convertInt(plan_progress),holder_all.mSj_view,holder_all.mSj_tv, Util.convertInt(real_progress),progress_status);
            }

            // Stage "P3" swaps the progress area for the completed image.
            holder_all.mImage_complete.setVisibility(stage.equals("P3")?View.VISIBLE:View.GONE);
            holder_all.mRelativeProgress.setVisibility(stage.equals("P3")?View.GONE:View.VISIBLE);
            //项目状态
            if((stage.equals("M2") || stage.equals("P1")) && gcjs.equals("RW")){
                //准备阶段
                holder_all.mButton_completion.setVisibility(View.VISIBLE);
                // "M2" labels the button 开工 and leaves it shown. "P1" sets the text 竣工 but hides
                // the button, so only M2 rows whose gcjs is "RW" end up with a visible button.
                if(stage.equals("M2")){
                    holder_all.mButton_completion.setText("开工");
                }else if(stage.equals("P1")){
                    holder_all.mButton_completion.setText("竣工");
                    holder_all.mButton_completion.setVisibility(View.GONE);
                }
            }else{
                // Every other stage, or a gcjs other than "RW", hides the button.
                holder_all.mButton_completion.setVisibility(View.GONE);
            }

            holder_all.mButton_completion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen from the button's current text: 竣工 runs the completion
                    // check, and any other text, normally 开工, runs the gantt status check.
                    if(holder_all.mButton_completion.getText().toString().trim().equals("竣工")){
                        check_completion(global_id,real_start,enterprise_eid);
                    }else{
                        //走开工页
                        CheckTaskStatus(global_id,gantt_plan_start,gantt_plan_cycle,enterprise_eid);
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, passed along with ids read
                    // from the row's JSON.
                    mListener.onItemClick(position,finalEnterprise_id,enterprise_eid, finalGlobal_id);
                }
            });

            holder_all.mImageStars.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The star acts only when Util.isFastClick() returns true.
                    if(Util.isFastClick()) {
                        String temp_is_concern = "";
                        // Toggles the flag: "1" becomes "0", and any other value, including an
                        // empty one, becomes "1".
                        temp_is_concern = mItem.getConcern().equals("1") ? "0" : "1";
                        holder_all.mImageStars.setImageResource(temp_is_concern.equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);

                        // The icon and the model change before the listener is told; nothing here
                        // reverts them if the host's request fails.
                        mItem.setConcern(temp_is_concern);
                        mListener.onFavorClick(finalGlobal_id, temp_is_concern);
                    }
                }
            });

        }
    }

    // 设置进度条长度需要获取屏幕宽度，第一次进入页面获取不到进度宽度，设置进度条长度不会显示进度条
    private void setView(View jh_view, TextView jh_tv, int jh_progress, View sj_view, TextView sj_tv, int sj_progress, String progress_status) {
        // Both bars are 6dp high and take their widths from setViewLayoutParams using the shared
        // screen_width. If that width is 0, each bar collapses to 1 pixel.
        setViewLayoutParams(jh_view, jh_progress, Util.dp2px(mActivity, 6), screen_width);
        jh_tv.setText("计划" + jh_progress + "%");

        setViewLayoutParams(sj_view, sj_progress, Util.dp2px(mActivity, 6), screen_width);
        sj_tv.setText("实际" + sj_progress + "%");

        //正常，延迟，超期，提前
        switch (progress_status) {
            case "正常":
                sj_view.setBackgroundResource(R.drawable.progress_green);
                break;
            case "延迟":
                sj_view.setBackgroundResource(R.drawable.progress_yellow);
                break;
            case "超期":
                sj_view.setBackgroundResource(R.drawable.progress_red);
                break;
            case "提前":
                sj_view.setBackgroundResource(R.drawable.progress_blue);
                break;
        }

    }

    /**
     * Posts eid to V3En.Construction.CheckGanttStatus for global_id. Code "200" opens
     * startWork_Activity through the launcher. "10101" wipes stored data with Utils_Sp.DeleteAll,
     * finishes the collected activities and opens LoginActivity. Any other code shows the server
     * message as a toast, and a network failure does nothing.
     */
    private void CheckTaskStatus(String global_id, String gantt_plan_start, String gantt_plan_cycle, String eid) {

        Map<String, String> request = new HashMap<>();
        request.put("eid", eid);
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Construction_CheckGanttStatus("V3En.Construction.CheckGanttStatus", global_id,request);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result_TZGG = responseCode.getBodyString(response);
                String code_TZGG = Utils_Json.getCode_result(result_TZGG);
                if (code_TZGG.equals("200")) {
                    Intent intent = new Intent(mActivity, startWork_Activity.class);
                    // The gantt start and cycle come from the row's JSON as captured at bind time.
                    intent.putExtra("gantt_plan_start", gantt_plan_start);
                    intent.putExtra("gantt_plan_cycle", gantt_plan_cycle);
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("eid", eid);
                    // The result goes back to whoever registered the launcher, not to this
                    // adapter.
                    registerStartWorkResult.launch(intent);

                }else if (code_TZGG.equals("10101")) {
                    Utils_Sp.DeleteAll(mActivity);
                    ActivityCollectorTJ.finishAll(mActivity);
                    Intent in_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(in_login);
                }
                else {
                    Util.showToast(mActivity, Utils_Json.getCode_msg(result_TZGG));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * First step of finishing a project: calls V3En.Polymerized.ProStatus with argument "2" and
     * check=true. Only code "200" opens the end dialog; the other codes are handled as in
     * CheckTaskStatus, and a failure is silent.
     */
    private void check_completion(String global_id, String real_start, String eid) {

        Map<String, String> request = new HashMap<>();
        request.put("check", "true");
        request.put("eid", eid);
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus", global_id, "2", request);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result_TZGG = responseCode.getBodyString(response);
                String code_TZGG = Utils_Json.getCode_result(result_TZGG);
                if (code_TZGG.equals("200")) {
                    showEndDialog(global_id,real_start,eid);
                }else if (code_TZGG.equals("10101")) {
                    Utils_Sp.DeleteAll(mActivity);
                    ActivityCollectorTJ.finishAll(mActivity);
                    Intent in_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(in_login);
                }
                else {
                    Util.showToast(mActivity, Utils_Json.getCode_msg(result_TZGG));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * The dialog can't be dismissed by the back key or by touching outside it. Its own callback
     * supplies finish_time, which is then posted to the server.
     */
    private void showEndDialog(String global_id, String real_start, String eid) {
        mDialog=new end_dialog( mActivity,real_start);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Util.setDialogWindow(mActivity,mDialog,0.8);

        mDialog.setOndismissClickListener(new end_dialog.OndismissClickListener() {
            @Override
            public void ondismissClick(String finish_time) {

                Map<String, String> request = new HashMap<>();
                request.put("real_end", finish_time);
                request.put("eid", eid);
                ApiService apiService = ApiManager.getInstance().create(ApiService.class);
                // Same endpoint and "2" as check_completion, but the request carries real_end
                // instead of check.
                Call<ResponseBody> call = apiService.postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus", global_id, "2", request);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result_TZGG = responseCode.getBodyString(response);
                        String code_TZGG = Utils_Json.getCode_result(result_TZGG);
                        // On success the host reloads the list through onRefreshClick. Unlike the
                        // two earlier calls, other codes and failures show nothing.
                        if (code_TZGG.equals("200")) {
                            mListener.onRefreshClick();
                        }else if (code_TZGG.equals("10101")) {
                            Utils_Sp.DeleteAll(mActivity);
                            ActivityCollectorTJ.finishAll(mActivity);
                            Intent in_login = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(in_login);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }

        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Zero before the first updataList call, when items is still null.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created; onBindViewHolder then
     * rewrites their text, images and visibility for whichever project the recycled holder now
     * shows.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTime;
        TextView mName;
        Button mButton_completion;
        View mSj_view;
        View mJh_view;
        TextView mJh_tv;
        TextView mSj_tv;
        ImageView mImage_complete;
        ImageView progress_image_jh;  //进度状态//正常，延迟，超期，提前
        ImageView progress_image_sj;  //进度状态//正常，延迟，超期，提前
        ImageView mImageStars;
        View mViewProgress;
        View mView;

        LinearLayout mTopLinear;
        ImageView mTopImage1;
        TextView mTopText1;
        TextView mTopTextDay;
        TextView mTopText2;
        ImageView mTopImage2;
        RelativeLayout mRelativeProgress;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.adapter_multiple_project_time);
            mName = itemView.findViewById(R.id.adapter_multiple_project_name);
            mButton_completion = itemView.findViewById(R.id.adapter_multiple_project_completion_button);
            mSj_view = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_view);
            mJh_view = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_view);
            mJh_tv = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_tv);
            mSj_tv = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_tv);
            mImage_complete = itemView.findViewById(R.id.adapter_multiple_project_complete_image);
            progress_image_jh = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_image);  //进度状态//正常，延迟，超期，提前
            progress_image_sj = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_image);  //进度状态//正常，延迟，超期，提前
            mImageStars = itemView.findViewById(R.id.adapter_multiple_project_stars);
            mViewProgress = itemView.findViewById(R.id.adapter_multiple_project_progress_view);
            mView = itemView.findViewById(R.id.adapter_multiple_project_view);

            mTopLinear = itemView.findViewById(R.id.adapter_multiple_project_top_linear);
            mTopImage1 = itemView.findViewById(R.id.adapter_multiple_project_top_icon1);
            mTopText1 = itemView.findViewById(R.id.adapter_multiple_project_top_text1);

            mTopTextDay = itemView.findViewById(R.id.adapter_multiple_project_top_text_day);
            mTopText2 = itemView.findViewById(R.id.adapter_multiple_project_top_text2);
            mTopImage2 = itemView.findViewById(R.id.adapter_multiple_project_top_icon2);
            mRelativeProgress = itemView.findViewById(R.id.adapter_multiple_project_progress_relative);
        }
    }

    //动态设置宽度
    public static void setViewLayoutParams(View view, int progress, int targetHeight, int screenWidth) {
        // Width is the progress percentage of screenWidth, truncated. For 45 and 600 the value is
        // 0.45f, which as a BigDecimal sits slightly below 0.45, so the product 269.99… truncates
        // to 269. Progress is not clamped, so 120 gives 1.2 × screenWidth.
        BigDecimal bigDecimal = new BigDecimal(screenWidth);
        Float floatValue = Float.valueOf(progress);
        Float value = floatValue / 100;
        int targetWidth = new BigDecimal(value.floatValue()).multiply(bigDecimal).intValue();
        // A zero width is raised to 1 pixel, so a 0% bar still keeps a sliver.
        if (targetWidth == 0) targetWidth = 1;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Layout params are reassigned only when the size changes, which avoids a new layout pass
        // for bars whose size is unchanged.
        if (layoutParams.height != targetHeight || layoutParams.width != targetWidth) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            view.setLayoutParams(layoutParams);
        }
    }

}
