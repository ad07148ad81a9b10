/*
 * Shows a RecyclerView list of favourite projects, where each item is a JSON string parsed again
 * on every bind into a name, a date range, planned and actual progress bars and a start or finish
 * button. updataList supplies the strings. Each bar's width is a percentage of the screen width
 * read once from SharedPreferences in the constructor. Tapping "完工" runs check_completion, then
 * showEndDialog, then a second ProStatus call that ends in onItemRefresh. Any other label runs
 * CheckTaskStatus, which opens startWork_Activity. Every server call treats result "10101" by
 * clearing stored preferences, finishing activities and opening LoginActivity.
 * setOnItemClickListener must be called before rows are tapped, because mListener is used without
 * a null check.
 */
package com.example.tjhd.project_favorites.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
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

public class FavorProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so onCreateViewHolder
     * always inflates adapter_multiple_project.
     */
    private static final int TYPE_TITLE = 0;
    private Context mContext;
    private Activity mActivity;
    private ArrayList<String> items;
    private end_dialog mDialog;
    /**
     * Read once in the constructor from the "screenWidth" preferences under key "width",
     * defaulting to 0; with 0 every progress bar ends up 1 pixel wide through the minimum in
     * setViewLayoutParams.
     */
    private int screen_width;//屏幕宽

    /**
     * Host callbacks: onItemClick receives the row's global_id when its star is tapped, and
     * onItemRefresh fires after a finish date is accepted by the server.
     */
    public interface OnItemClickListener {
        void onItemClick(String global_id);

        void onItemRefresh();

    }

    private OnItemClickListener mListener;

    public FavorProjectListAdapter(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        SharedPreferences s_screenWidth = mContext.getSharedPreferences("screenWidth", Context.MODE_PRIVATE);
        screen_width = s_screenWidth.getInt("width", 0);//获取屏幕的宽度
    }

    public void updataList(ArrayList<String> items) {
        // A null list becomes empty; the caller's list is stored as is rather than copied, and
        // notifyDataSetChanged rebinds every visible row.
        this.items = items == null ? new ArrayList<String>() : items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than TYPE_TITLE, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View layout;
        if (viewType == TYPE_TITLE) {
            layout = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_multiple_project, parent, false);
            holder = new ItemViewHolder(layout);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // mView is shown only on the last row, for example position 4 of 5 items, and hidden
            // on all others.
            if (position == items.size() - 1) {
                ((ItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).mView.setVisibility(View.GONE);
            }
            String progress = "0";
            String progress_jh = "0";
            String project_name = "";
            String plan_start = "";
            String plan_end = "";
            String plan_cycle = "";
            String global_id = "";
            String stage = "";
            String real_start = "";
            String permission = "";
            String gantt_plan_start = "";
            String gantt_plan_cycle = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(items.get(position));
                project_name = jsonObject.getString("project_name");
                plan_start = jsonObject.getString("plan_start");
                plan_end = jsonObject.getString("plan_end");
                plan_cycle = jsonObject.getString("plan_cycle");
                progress_jh = jsonObject.getString("plan_progress");
                progress = jsonObject.getString("real_progress");
                jsonObject.getString("todo");
                global_id = jsonObject.getString("global_id");
                stage = jsonObject.getString("stage");
                real_start = jsonObject.getString("real_start");
                // Gantt fields are optional; if gantt_plan_start is present but gantt_plan_cycle
                // is not, the start is kept and the cycle is reset to "".
                try {
                    gantt_plan_start = jsonObject.getString("gantt_plan_start");
                    gantt_plan_cycle = jsonObject.getString("gantt_plan_cycle");
                } catch (JSONException e) {
                    gantt_plan_cycle = "";
                }
                // The permission is the "auth" of the first role whose id is "85"; a missing role
                // array or id leaves it "", which hides the button at the visibility check below.
                try {
                    JSONArray array = jsonObject.getJSONArray("role");
                    for (int p = 0; p < array.length(); p++) {
                        if (array.getJSONObject(p).getString("id").equals("85")) {
                            permission = array.getJSONObject(p).getString("auth");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    permission = "";
                }
            } catch (JSONException e) {
                // 解析失败时保留已解析的字段，其余使用默认值
            }
            // A JSON null comes back from getString as the text "null", so both that text and an
            // absent value clear the date line instead of formatting it.
            if (plan_start.equals("null") || plan_start.equals("")) {
                ((ItemViewHolder) holder).mTime.setText("");
            } else {
                ((ItemViewHolder) holder).mTime.setText(Util.nYr_HH(plan_start, "月日") + "至" + Util.nYr_HH(plan_end, "月日") + "共" + plan_cycle + "天");
            }
            ((ItemViewHolder) holder).mName.setText(project_name);
            // The label is set only for M2 and P1, so other stages keep a recycled holder's old
            // text; that does not show, because the button is hidden for them below.
            if (stage.equals("M2")) {
                ((ItemViewHolder) holder).mButton_completion.setText("开工");
            } else if (stage.equals("P1")) {
                ((ItemViewHolder) holder).mButton_completion.setText("完工");
            }
            // Both bars are 10dp high and as wide as their percentage of the screen width, with
            // the same text shown beside each.
            setViewLayoutParams(((ItemViewHolder) holder).mSj_view, Util.convertInt(progress), Util.dip2px(mContext, 10), screen_width);
            ((ItemViewHolder) holder).mSj_tv.setText("实际" + progress + "%");
            setViewLayoutParams(((ItemViewHolder) holder).mJh_view, Util.convertInt(progress_jh), Util.dip2px(mContext, 10), screen_width);
            ((ItemViewHolder) holder).mJh_tv.setText("计划" + progress_jh + "%");
            // Stage P3 forces the actual bar to full width and swaps the percentage labels and
            // markers for the completion image.
            if (stage.equals("P3")) {
                setViewLayoutParams(((ItemViewHolder) holder).mSj_view, 100, Util.dip2px(mContext, 10), screen_width);
                ((ItemViewHolder) holder).mImage_complete.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).progress_image_jh.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).progress_image_sj.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).mJh_tv.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mSj_tv.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).mImage_complete.setVisibility(View.GONE);
                ((ItemViewHolder) holder).progress_image_jh.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).progress_image_sj.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mJh_tv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mSj_tv.setVisibility(View.VISIBLE);
            }
            // The parsed values are copied into final locals so the anonymous click listeners can
            // capture them.
            final String finalGlobal_id = global_id;

            ((ItemViewHolder) holder).mImageStars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(finalGlobal_id);
                }
            });
            final String finalReal_start = real_start;
            final String finalPlan_start = plan_start;
            final String finalPlan_cycle = plan_cycle;
            final String finalGantt_plan_start = gantt_plan_start;
            final String finalGantt_plan_cycle = gantt_plan_cycle;
            // The button appears only when both the stage is M2 or P1 and the user's role-85
            // permission is exactly "RW".
            if ((stage.equals("M2") || stage.equals("P1"))&&permission.equals("RW")) {//开工 完工
                ((ItemViewHolder) holder).mButton_completion.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).mButton_completion.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).mButton_completion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is chosen from the button's current text rather than from stage:
                    // "完工" goes to the completion check, and anything else, in practice "开工", goes
                    // to CheckTaskStatus.
                    String buttonName = ((ItemViewHolder) holder).mButton_completion.getText().toString().trim();
                    if (buttonName.equals("完工")) {
                        check_completion(buttonName, position, finalGlobal_id, finalReal_start, finalPlan_start, finalPlan_cycle);
                    } else {
                        CheckTaskStatus(finalGlobal_id, finalGantt_plan_start, finalGantt_plan_cycle);
                    }
                }
            });

        }
    }

    /**
     * Asks the server about the project's gantt status. Only result "200" opens
     * startWork_Activity, started through mActivity with request code 1, so the outcome reaches
     * that activity's onActivityResult.
     */
    private void CheckTaskStatus(final String global_id, final String gantt_plan_start, final String gantt_plan_cycle) {
        ApiManager.getInstance().create(ApiService.class).postV3En_Construction_CheckGanttStatus("V3En.Construction.CheckGanttStatus", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String result = Utils_Json.getCode_result(json);
                        if (result.equals("200")) {
                            Intent intent = new Intent(mActivity, startWork_Activity.class);
                            intent.putExtra("gantt_plan_start", gantt_plan_start);
                            intent.putExtra("gantt_plan_cycle", gantt_plan_cycle);
                            intent.putExtra("global_id", global_id);
                            mActivity.startActivityForResult(intent, 1);
                        } else if (result.equals("10101")) {
                            Utils_Sp.DeleteAll(mContext);
                            ActivityCollectorTJ.finishAll(mContext);
                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent1);
                        } else {
                            // Any other result shows the server's message as a toast.
                            Util.showToast(mContext, Utils_Json.getCode_msg(json));
                        }
                    }

                    // On a transport failure nothing happens: no message, and the row is
                    // unchanged.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * The first step of finishing: posts ProStatus status "2" with check=true. A 200 opens the
     * dialog, which later posts the same status with real_end instead. Only global_id and
     * real_start are used from the parameters.
     */
    private void check_completion(String buttonName, int position, final String global_id, final String real_start, final String plan_start, final String plan_cycle) {
        Map<String, String> map = new HashMap<>();
        map.put("check", "true");
        ApiManager.getInstance().create(ApiService.class).postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus", global_id, "2", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String result = Utils_Json.getCode_result(json);
                        if (result.equals("200")) {
                            // real_start is handed to the dialog, which uses it when it is built.
                            showEndDialog(global_id, real_start);
                        } else if (result.equals("10101")) {
                            Utils_Sp.DeleteAll(mContext);
                            ActivityCollectorTJ.finishAll(mContext);
                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent1);
                        } else {
                            Util.showToast(mContext, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    // 按百分比设置视图宽度（最小为1），并设置高度
    public static void setViewLayoutParams(View view, int current, int targetHeight, int containerWidth) {
        // Worked example: containerWidth 1080 and current 45 give 0.45f × 1080 ≈ 486.00002, which
        // intValue truncates to 486; current 0 gives 0, raised to 1.
        BigDecimal maxProgress = new BigDecimal(containerWidth);
        // new BigDecimal(float) keeps the float's exact binary value, so results just under a
        // whole number truncate down; 0.45f is slightly above 0.45, so the example still gives
        // 486.
        Float p = current / 100f;
        BigDecimal progress = new BigDecimal(p).multiply(maxProgress);
        int maxLen = progress.intValue();
        // The 1-pixel minimum keeps a zero-percent bar from collapsing to width 0.
        if (maxLen == 0) {
            maxLen = 1;
        }
        ViewGroup.LayoutParams params = view
                .getLayoutParams();
        // setLayoutParams is called only when the width or height actually differs, so rebinding
        // an unchanged row asks for no extra layout pass.
        if (params.height != targetHeight
                || params.width != maxLen) {
            params.width = maxLen;
            params.height = targetHeight;
            view.setLayoutParams(params);
        }
    }

    // 设置点击监听器
    public void setOnItemClickListener(OnItemClickListener accountListener) {
        // Replaces any earlier listener. It is needed for star taps and for the refresh after a
        // finish date is accepted.
        this.mListener = accountListener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TITLE;
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the list shows as empty before updataList is first called.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each row's views once so rebinding does not search the layout again.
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
        ImageView progress_image_jh;
        ImageView progress_image_sj;
        View mViewProgress;
        View mView;
        ImageView mImageStars;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView) itemView.findViewById(R.id.adapter_multiple_project_time);
            mName = (TextView) itemView.findViewById(R.id.adapter_multiple_project_name);
            mButton_completion = (Button) itemView.findViewById(R.id.adapter_multiple_project_completion_button);
            mSj_view = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_view);
            mJh_view = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_view);
            mJh_tv = (TextView) itemView.findViewById(R.id.adapter_multiple_project_jh_progress_tv);
            mSj_tv = (TextView) itemView.findViewById(R.id.adapter_multiple_project_sj_progress_tv);
            mImage_complete = (ImageView) itemView.findViewById(R.id.adapter_multiple_project_complete_image);
            progress_image_jh = (ImageView) itemView.findViewById(R.id.adapter_multiple_project_jh_progress_image);
            progress_image_sj = (ImageView) itemView.findViewById(R.id.adapter_multiple_project_sj_progress_image);
            mImageStars = (ImageView) itemView.findViewById(R.id.adapter_multiple_project_stars);
            // Every row gets the filled-star image, because every project in this list is a
            // favourite.
            mImageStars.setImageResource(R.drawable.adapter_favor_project_item_stars_true);
            mViewProgress = itemView.findViewById(R.id.adapter_multiple_project_progress_view);
            mView = itemView.findViewById(R.id.adapter_multiple_project_view);
        }
    }

    /**
     * 完工提交
     */
    private void showEndDialog(final String global_id, String real_start) {
        // Each call replaces mDialog with a new dialog built from real_start. It cannot be
        // cancelled by back or an outside touch, so it closes only through its own callback.
        mDialog = new end_dialog(mContext, real_start);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Sizes the dialog window against mActivity with factor 0.8, after show() so the window
        // exists.
        Util.setDialogWindow(mActivity, mDialog, 0.8);
        mDialog.setOndismissClickListener(new end_dialog.OndismissClickListener() {
            @Override
            public void ondismissClick(String real_end) {
                // The finish date chosen in the dialog is posted with status "2", the same call
                // the completion check made with check=true.
                Map<String, String> map = new HashMap<>();
                map.put("real_end", real_end);
                ApiManager.getInstance().create(ApiService.class).postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus", global_id, "2", map)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String json = responseCode.getBodyString(response);
                                String result = Utils_Json.getCode_result(json);
                                // Only a 200 tells the host to reload the list through
                                // onItemRefresh. Unlike the other calls, codes other than "10101"
                                // show no message here.
                                if (result.equals("200")) {
                                    mListener.onItemRefresh();
                                } else if (result.equals("10101")) {
                                    Utils_Sp.DeleteAll(mContext);
                                    ActivityCollectorTJ.finishAll(mContext);
                                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent1);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
            }
        });
    }
}
