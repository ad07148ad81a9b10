/*
 * Shows one day's construction log for a project, keyed by the "date" and "project_id" extras of
 * the launching intent. Each detail fetch rebuilds four non-scrolling lists: detail rows, problem
 * reports, log information and comments. It also sets the hint banner, the share text and the
 * bottom buttons, which depend on the "tbsgrz" menu permission, the answer's "button" field and
 * the "message" extra. Comments are fetched only after a detail answer whose daily_id is not "0",
 * and fetched again on every comments_Event. Pull-to-refresh and a RESULT_OK return from the
 * filling screen both re-run the detail fetch.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.base.Util_Share;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.construction_log_details.adapter.construction_log_details_Adapter;
import com.example.tjhd.project_details.construction_process.jump.LogFillingJump;
import com.example.tjhd.project_details.construction_process.progress.adapter.Add_wttb_Adapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.add_wttb_item;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.tjhd.project_details.construction_process.progress.manual.Manual_for_detailsActivity;
import com.example.tjhd.questions_submitted.Add_comments_Activity;
import com.example.tjhd.questions_submitted.adapter.Look_comments_question_Adapter;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 施工日志详情
 */
public class Construction_of_the_log_details_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {

    /**
     * Fill or edit button; visible only with "RW" permission and a server "button" value of
     * "insert" or "edit", and its text follows that value.
     */
    private Button mButton;
    /*关闭按钮*/
    private ImageView mFinish;
    private TextView mTitle;
    /**
     * Taken from the intent; sent with the detail request, the filling jump, the comment screens
     * and the manual screen.
     */
    private String project_id = "";
    /**
     * Set from the detail answer's "daily_id"; "0" hides the discuss button and skips the comment
     * fetch, any other value is used to load and post comments.
     */
    private String daily_id = "";
    /*施工日志详情*/
    private RecyclerView mRecycler_xq;
    private SmartRefreshLayout mSmartRefresh;
    private GetMenuAuth mGetMenuAuth;
    private construction_log_details_Adapter mAdapter_xq;
    private ArrayList<details_constructor> mDatas_xq;
    /**
     * From the intent; used as the request key, the source of the title and the share description,
     * and passed to the filling screen.
     */
    private String date = "";
    /**
     * Read from "global_project_id" in the detail answer and handed to LogFillingJump when the
     * fill button is tapped.
     */
    private String global_id = "";
    private RecyclerView mRecycler_wttb;
    private Add_wttb_Adapter mAdapter_wttb;
    private ArrayList<add_wttb_item> mDatas_wttb;
    /**
     * Launcher for the filling screen; created in onCreate, but only read when the fill button is
     * tapped, so registering after initViewOper still works.
     */
    private ActivityResultLauncher<Intent> registerResult;
    /**
     * Extra "message"; the value "1" hides the whole bottom bar, so permission and comments are
     * then never checked.
     */
    private String message;
    private Button mButton_fx;//分享
    /**
     * Share title, taken from "project_name"; stays "" until a detail answer provides it.
     */
    private String mFx_title = "";
    /**
     * Share link from "share_url"; read in the same inner try as the title, so a missing title
     * also leaves the link unread.
     */
    private String mFx_url = "";
    /**
     * Share text, built in initData as the date plus the log label.
     */
    private String mFx_Description = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration below is paired with the unregister in onDestroy, so events
        // stop once the activity is gone.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_of_the_log_details);
        //注册EventBus，要记得取消呀
        EventBus.getDefault().register(this);

        // initView must run first: initData writes the title, and its fetch callback fills
        // adapters that initView creates. initViewOper then attaches listeners to those same
        // adapters.
        initView();
        initData();
        initViewOper();

        /*注册Activity跳转监听器*/
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        //回传结果码为RESULT_OK时刷新详情
                        postGetReportDetailNew();
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除订阅,反注册
        EventBus.getDefault().unregister(this);
    }

    /*提示信息*/
    private LinearLayout mLinearHint;
    private TextView mTvHintContent;
    //日志信息
    private construction_log_details_Adapter mAdapterRzxx;
    private ArrayList<details_constructor> mDatasRzxx;
    private RecyclerView mRecyclerRzxx;
    /*底部按钮*/
    private LinearLayout mButtonLinear;
    private Button mButtonDiscuss;//我要讨论按钮
    private View mButtonView;
    /*评论*/
    private Look_comments_question_Adapter mAdapter_pl;
    private ArrayList<String> mDatas_pl;
    private RecyclerView mRecycler_pl;

    @Override
    public void initView() {
        /*项目提示*/
        mLinearHint = findViewById(R.id.activity_construction_of_the_log_details_hint);
        mTvHintContent = findViewById(R.id.activity_construction_of_the_log_details_hint_content);

        mSmartRefresh = findViewById(R.id.activity_construction_of_the_log_details_smartRefresh);
        // The activity itself is the refresh listener, so a pull calls onRefresh, which re-runs
        // the detail fetch.
        mSmartRefresh.setOnRefreshListener(this);

        mFinish = findViewById(R.id.activity_construction_of_the_log_details_finish);
        mTitle = findViewById(R.id.activity_construction_of_the_log_details_title);

        /*分享按钮*/
        mButton_fx = findViewById(R.id.activity_construction_of_the_log_details_fx);
        /*底部按钮*/
        mButtonLinear = findViewById(R.id.activity_construction_of_the_log_details_linear);
        mButtonDiscuss = findViewById(R.id.activity_construction_of_the_log_details_discuss);
        mButtonView = findViewById(R.id.activity_construction_of_the_log_details_view);
        mButton = findViewById(R.id.activity_construction_of_the_log_details_button);

        /*日志详情*/
        mRecycler_xq = findViewById(R.id.activity_construction_of_the_log_details_recycler);
        mRecycler_wttb = findViewById(R.id.activity_construction_of_the_log_details_recycler_two);
        /*  评论  */
        mRecycler_pl = findViewById(R.id.activity_construction_of_the_log_details_recycler_three);
        /*  日志信息  */
        mRecyclerRzxx = findViewById(R.id.activity_construction_of_the_log_details_rzxx);

        /*日志详情*/
        mRecycler_xq.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;//不能滑动
            }
        });
        mAdapter_xq = new construction_log_details_Adapter(act);
        // Each adapter starts with an empty list so the lists are bound before any answer arrives.
        mAdapter_xq.updataList(null, "");
        mRecycler_xq.setAdapter(mAdapter_xq);

        mRecycler_wttb.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;//不能滑动
            }
        });
        mAdapter_wttb = new Add_wttb_Adapter(act, act, null);
        mAdapter_wttb.updataList(null);
        mRecycler_wttb.setAdapter(mAdapter_wttb);

        /*  评论  */
        mRecycler_pl.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;//不能滑动
            }
        });
        mAdapter_pl = new Look_comments_question_Adapter(act, false);
        mAdapter_pl.updataList(null, "", "", true);
        mRecycler_pl.setAdapter(mAdapter_pl);

        /*  日志信息  */
        mRecyclerRzxx.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;//不能滑动
            }
        });
        mAdapterRzxx = new construction_log_details_Adapter(act);
        mAdapterRzxx.updataList(null, "");
        mRecyclerRzxx.setAdapter(mAdapterRzxx);

    }

    /**
     * No thread mode is given, so EventBus delivers on the poster's thread; any comments_Event
     * reloads comments for the current daily_id.
     */
    @Subscribe
    public void onEvent(comments_Event messageEvent) {
        //如果施工日志评论成功执行刷新评论
        init_pl();
    }

    @Override
    public void initData() {
//        Activity跳转过来携带的数据
        Intent itLast = act.getIntent();
        // getStringExtra returns null for a missing extra, and the isEmpty check below would then
        // throw, so callers must always pass "date".
        date = itLast.getStringExtra("date");
        project_id = itLast.getStringExtra("project_id");
        message = itLast.getStringExtra("message");
        mFx_Description = date + "  施工日志";

        String sTitle = "";
        // The title drops the first five characters, so a "yyyy-MM-dd" date shows as "MM-dd"; a
        // date shorter than five characters throws inside substring and falls back to "".
        if (!date.isEmpty()) {
            try {
                sTitle = date.substring(5);
            } catch (Exception e) {
                sTitle = "";
            }
        }
        mTitle.setText(sTitle + "  施工日志");
        // Permission entry for key "tbsgrz"; null when the map has no such key, which hides the
        // fill button.
        mGetMenuAuth = MyApplication.mGetMenu.get("tbsgrz");

        //任务详情
        postGetReportDetailNew();
    }

    /*任务详情*/
    private void postGetReportDetailNew() {
        // The loading dialog is dismissed in both onResponse and onFailure.
        Util.showdialog(act, "");
        ApiManager.getInstance()
                .create(ApiService.class)
                .postV3En_Construction_GetReportDetailNew("V3En.Construction.GetReportDetailNew", project_id, date)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);

                        // The refresh spinner and dialog are closed before branching, so they end
                        // whatever code comes back.
                        finishRefresh();
                        Util.dialog_dismiss();
                        // "200" builds the page. "10101" calls Utils_Sp.DeleteAll, closes all
                        // collected activities and opens LoginActivity. Any other code shows the
                        // server's message.
                        if (code.equals("200")) {
                            TaskReportDetail(json);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Intent intent = new Intent(act, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the dialog and spinner; the page keeps its
                        // earlier content.
                        Util.dialog_dismiss();
                        finishRefresh();
                    }
                });
    }

    /**
     * Rebuilds the detail and log-info lists from one detail answer, then refreshes all three
     * adapters and the bottom bar. Any row that cannot be read is skipped, not reported.
     */
    private void TaskReportDetail(String json) {
        mDatas_xq = new ArrayList<>();
        mDatasRzxx = new ArrayList<>();
        // Stays null when "data" is absent or null. The detail section is then skipped and the
        // log-info row gets "" for every field.
        JSONObject data_object = null;
        String fill_status = "";
        String msg = "";
        String shutdate = "";
        try {
            JSONObject object = new JSONObject(json);
            if (!object.isNull("data")) {
                //任务详情
                data_object = object.getJSONObject("data");

                // These two reads use getStrVal and come before the strict getString reads, so
                // they still run when later keys are missing.
                global_id = Utils_Json.getStrVal(data_object, "global_project_id");
                msg = Utils_Json.getStrVal(data_object, "msg");

                // These reads share one try block. If fill_status is missing, daily_id, the share
                // fields and shutdate are all skipped, and shutdate stays "".
                fill_status = data_object.getString("fill_status");
                daily_id = data_object.getString("daily_id");

                // A separate try, so a missing share field does not stop shutdate from being read.
                try {
                    mFx_title = data_object.getString("project_name");
                    mFx_url = data_object.getString("share_url");
                } catch (JSONException ignored) {

                }

                // Comes from the nested "shutdate" object's "status"; it stays "" when that object
                // or key is missing.
                shutdate = data_object.getJSONObject("shutdate").getString("status");
            }
        } catch (JSONException ignored) {

        }

        // The hint banner is shown only when the answer's "msg" is non-empty.
        if (msg.isEmpty()) {
            mLinearHint.setVisibility(View.GONE);
        } else {
            mLinearHint.setVisibility(View.VISIBLE);
            mTvHintContent.setText(msg);
        }
        /*施工日志*/
        if (!shutdate.equals("")) {
            details_constructor constructor = new details_constructor(6, data_object.toString());
            mDatas_xq.add(constructor);
        }
        // The full breakdown is built for every shutdate other than "0" and "1", including "", when
        // the answer has data. Row types used: 1 section title, 2 overview, 3 schedule task, 8
        // check entry, 9 hint text, 4 labour row, 5 work summary.
        if (data_object != null && !shutdate.equals("0") && !shutdate.equals("1")) {
            /*施工概况*/
            details_constructor xq_title = new details_constructor(1, "施工概况");
            mDatas_xq.add(xq_title);

            details_constructor xq_tbsgrz = new details_constructor(2, data_object.toString());
            mDatas_xq.add(xq_tbsgrz);

            /*进度详情*/
            details_constructor xq_title_two = new details_constructor(1, "进度详情");
            mDatas_xq.add(xq_title_two);

            // The overdue case is a status of "超期" with an empty gantt array. It shows one type 9
            // hint row and skips the schedule, labour and work summary rows, but the problem
            // reports below are still built.
            String status = Utils_Json.getStrVal(data_object, "status");
            JSONArray jsonArray = Utils_Json.getJSONArrayVal(data_object, "gantt");
            if (status.equals("超期") && jsonArray.length() == 0) {
                details_constructor xq = new details_constructor(9, "项目已超期，无进度计划任务");
                mDatas_xq.add(xq);
            } else {
                // Each gantt task gives a type 3 row carrying fill_status. Only a real_progress of
                // exactly "100" adds that task's check entries as type 8 rows. A task that fails
                // to parse is skipped alone.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject objects = jsonArray.getJSONObject(i);
                        details_constructor xq_schedule = new details_constructor(3, objects.toString(), fill_status);
                        mDatas_xq.add(xq_schedule);
                        String real_progress = Utils_Json.getStrVal(objects, "real_progress");
                        if (real_progress.equals("100")) {
                            JSONArray jsonArray_two = Utils_Json.getJSONArrayVal(objects, "check");
                            for (int j = 0; j < jsonArray_two.length(); j++) {
                                details_constructor xq2 = new details_constructor(8, jsonArray_two.get(j).toString());
                                mDatas_xq.add(xq2);
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }

                //人员详情
                details_constructor xq_title_three = new details_constructor(1, "人员详情");
                mDatas_xq.add(xq_title_three);
                try {
                    JSONArray jsonArray_array = data_object.getJSONArray("labour");
                    for (int i = 0; i < jsonArray_array.length(); i++) {
                        // Rows at the edges get "top" on the first and "bottom" on the last. Three
                        // rows give "top", "", "bottom", and a single row gets "topbottom".
                        String top = "";
                        if (i == 0) {
                            top = top + "top";
                        }
                        if (i == jsonArray_array.length() - 1) {
                            top = top + "bottom";
                        }
                        details_constructor fill_title = new details_constructor(4, jsonArray_array.getJSONObject(i).toString(), top);
                        mDatas_xq.add(fill_title);
                    }
                } catch (JSONException ignored) {

                }
                //工作概况
                boolean isAdd = false;
                String remark = "";
                try {
                    remark = data_object.getString("remark");
                } catch (JSONException ignored) {

                }
                String file = "";
                try {
                    file = data_object.getString("file");

                } catch (JSONException ignored) {

                }
                if (fill_status.equals("true")) {
                    if ((!remark.equals("") && !remark.equals("null")) || (!file.equals("") && !file.equals("null") && !file.equals("[]"))) {
                        isAdd = true;
                    }
                }
                if (isAdd) {
                    //工作概况
                    details_constructor xq_title_four = new details_constructor(1, "工作概况");
                    mDatas_xq.add(xq_title_four);
                    details_constructor xq5 = new details_constructor(5, data_object.toString());
                    mDatas_xq.add(xq5);
                }
            }

            // Problem items go to their own list as type 1 entries, while the "问题提报" heading goes
            // into the detail list only once, at index 0, and only for a non-empty array.
            mDatas_wttb = new ArrayList<>();
            try {
                JSONArray jsonArray_one = data_object.getJSONArray("problem");
                for (int i = 0; i < jsonArray_one.length(); i++) {
                    if (i == 0) {
                        details_constructor xq_title_five = new details_constructor(1, "问题提报");
                        mDatas_xq.add(xq_title_five);
                    }
                    try {
                        add_wttb_item item = new add_wttb_item(1, jsonArray_one.get(i).toString());
                        mDatas_wttb.add(item);
                    } catch (JSONException ignored) {
                    }
                }
            } catch (JSONException ignored) {
            }
        }

        // 日志信息
        details_constructor title_two = new details_constructor(1, "日志信息");
        mDatasRzxx.add(title_two);
        details_constructor sp_details = new details_constructor(7,
                parsing_data(data_object, "project_name"),
                parsing_data(data_object, "project_address"),
                parsing_data(data_object, "create_user"),
                parsing_data(data_object, "created_at"),
                parsing_data(data_object, "update_user"),
                parsing_data(data_object, "updated_at"));
        mDatasRzxx.add(sp_details);

        //返回的状态
        mAdapter_xq.updataList(mDatas_xq, shutdate);
        mAdapter_wttb.updataList(mDatas_wttb);
        mAdapterRzxx.updataList(mDatasRzxx);

        /*是否添加按钮，根据权限状态*/
        if (message != null && message.equals("1")) {
            mButtonLinear.setVisibility(View.GONE);
        } else {
            setButtonVisibility(Utils_Json.getStrVal(data_object, "button"));
        }
    }

    /**
     * Decides each bottom button, then the divider and the bar. The fill button needs a permission
     * entry, "RW" access and an "insert" or "edit" status. The discuss button needs a daily_id
     * other than "0".
     */
    private void setButtonVisibility(String status) {
        if (mGetMenuAuth != null) {
            //有读写权限的情况下才判断
            if (mGetMenuAuth.getAuth().equals("RW")) {
                //只有"insert","edit"的情况下
                if (status.equals("insert") || status.equals("edit")) {
                    mButton.setVisibility(View.VISIBLE);
                    mButton.setText(status.equals("edit") ? "编辑施工日志" : "填报施工日志");
                } else {
                    mButton.setVisibility(View.GONE);
                }
            } else {
                mButton.setVisibility(View.GONE);
            }
        } else {
            mButton.setVisibility(View.GONE);
        }
        // Each time a detail answer has a real daily_id, the comment list is fetched again.
        if (daily_id.equals("0")) {
            mButtonDiscuss.setVisibility(View.GONE);
        } else {
            init_pl();
            mButtonDiscuss.setVisibility(View.VISIBLE);
        }
        // The divider shows only when both buttons do. With only the discuss button visible, the
        // divider is hidden and the bar shown; with neither, the whole bar is hidden.
        if (mButton.getVisibility() == View.VISIBLE || mButtonDiscuss.getVisibility() == View.VISIBLE) {
            if (mButton.getVisibility() == View.VISIBLE && mButtonDiscuss.getVisibility() == View.VISIBLE) {
                mButtonView.setVisibility(View.VISIBLE);
            } else {
                mButtonView.setVisibility(View.GONE);
            }
            mButtonLinear.setVisibility(View.VISIBLE);
        } else {
            mButtonLinear.setVisibility(View.GONE);
        }
    }

    //解析数据
    private String parsing_data(JSONObject object, String name) {
        // A missing object or key, or a JSON null, all give "".
        String some = "";
        try {
            String details = object == null ? "" : object.getString(name);
            if (!details.equals("null")) {
                some = details;
            }
        } catch (JSONException e) {
            some = "";
        }
        return some;
    }

    /*评论-初始化评论*/
    private void init_pl() {
        // Shows no dialog, and a network failure is silent. It uses the daily_id of the latest
        // detail answer.
        ApiManager
                .getInstance()
                .create(ApiService.class)
                .postV3En_DailyComment_GetComment("V3En.DailyComment.GetComment", daily_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);

                        if (code.equals("200")) {
                            json_pl(json);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Intent intent = new Intent(act, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Each top-level comment is added before its "children" are read. A comment without "children"
     * is still listed, but its replies add nothing to the count.
     */
    private void json_pl(String json) {
        JSONArray jsonarray = new JSONArray();
        try {
            JSONObject object = new JSONObject(json);
            jsonarray = object.getJSONArray("data");

        } catch (JSONException e) {
        }

        mDatas_pl = new ArrayList<>();
        int size = 0;
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                JSONObject object_sp_one = jsonarray.getJSONObject(i);
                mDatas_pl.add(object_sp_one.toString());
                JSONArray children = object_sp_one.getJSONArray("children");
                size = size + children.length();
            } catch (JSONException e) {
            }
        }
        // The total passed is top-level comments plus replies: two comments with 3 and 0 replies
        // give "5".
        mAdapter_pl.updataList(mDatas_pl, "1", size + mDatas_pl.size() + "", true);
    }

    @Override
    public void initViewOper() {
        /*填报入口*/
        mButton.setOnClickListener(view -> {
            String global_eid = "";
            if (MyApplication.mGlobalEnterprise != null) {
                global_eid = MyApplication.mGlobalEnterprise.getEnterprise_eid();
            }
            new LogFillingJump(
                    Construction_of_the_log_details_Activity.this.act,
                    project_id,
                    global_eid,
                    global_id,
                    registerResult,
                    false
            ).startLogFilling(date);
        });

        // Starts a new top-level comment on this log, so ancestor_id and id are sent as "".
        mButtonDiscuss.setOnClickListener(view -> {
            Intent intent = new Intent(act, Add_comments_Activity.class);
            intent.putExtra("xm_id", project_id);
            intent.putExtra("type", "施工日志");
            intent.putExtra("daily_id", daily_id);
            intent.putExtra("ancestor_id", "");
            intent.putExtra("id", "");
            startActivity(intent);
        });

        /*评论点击事件，打开评论页面*/
        mAdapter_pl.setOnItemTypeClickListener(new Look_comments_question_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String ancestor_id, String id) {
                Intent intent = new Intent(act, Add_comments_Activity.class);
                intent.putExtra("xm_id", project_id);
                intent.putExtra("type", "施工日志");
                intent.putExtra("daily_id", daily_id);
                intent.putExtra("ancestor_id", ancestor_id);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        /*施工日志*/
        mAdapter_xq.setOnItemTypeClickListener(new construction_log_details_Adapter.OnItemTypeClickListener() {

            @Override
            public void onItemTypeClick(int positon, String type) {
                //按类型跳转界面
                Intent intent = new Intent(act, Manual_for_detailsActivity.class);
                intent.putExtra("mproject_id", project_id);
                intent.putExtra("Type", type);
                startActivity(intent);
            }
        });

        //分享事件
        mButton_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util_Share.showDialog(Construction_of_the_log_details_Activity.this.act,
                        mFx_title,
                        mFx_url,
                        "",
                        mFx_Description);
            }
        });

        /*关闭*/
        mFinish.setOnClickListener(view -> finish());
    }

    /**
     * Passes straight to the base class, which handles the permission result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to Umeng analytics with this activity.
        MobclickAgent.onPause(act);
    }

    /*下拉刷新*/
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull re-runs only the detail fetch; comments reload through setButtonVisibility when
        // that answer arrives.
        postGetReportDetailNew();
    }

    //结束刷新
    private void finishRefresh() {
        // Finishes only an active pull. The detail fetch also runs from onCreate and from activity
        // results with no pull in progress.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

}
