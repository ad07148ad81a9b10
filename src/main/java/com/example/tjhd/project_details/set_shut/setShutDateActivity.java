/*
 * Lets the user pick work-stoppage days for one project on a month calendar and submit them with a
 * reason. On start it loads the project's existing stoppage days and report days from the server
 * into mMapShutDate. getDate then builds the month grid in mGridData for setShutDateAdapter.
 * Picked dates live in tagFlowLayoutList and show as removable tags; the adapter's click callback
 * and the tag close button keep the grid and the tags in step. Month navigation rebuilds the grid
 * from these shared collections, and the confirm button posts every picked date with the reason
 * after a confirmation dialog.
 */
package com.example.tjhd.project_details.set_shut;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//设置停工日期
public class setShutDateActivity extends BaseActivity implements BaseInterface {
    /**
     * Maps each Chinese weekday label to its column in a Sunday-first week, with 日 as 0 and 六 as
     * 6; getDate uses it to count the blank cells before day 1.
     */
    private static final Map<String, Integer> mMap = new HashMap<>();

    //[日, 一, 二, 三, 四, 五, 六]
    static {
        mMap.put("日", 0);
        mMap.put("六", 6);
        mMap.put("五", 5);
        mMap.put("四", 4);
        mMap.put("三", 3);
        mMap.put("二", 2);
        mMap.put("一", 1);

    }

    private ImageView mFinish;
    private TextView mTitleTv;
    private ImageView mImageLastMonth;
    private ImageView mImageNextMonth;
    private TextView mTvTitleTime;
    /**
     * Month currently shown, in the form DateUtils works with; only the previous and next buttons
     * change it, and getDate reads it.
     */
    private String mYearsMoon = "";//当前年月
    private RecyclerView mRecycler;
    private setShutDateAdapter mAdapter;
    private String project_id = "";//工程id
    /**
     * Cells of the shown month: leading nulls as weekday padding, then one bean per day. The
     * adapter holds this same list, so changes to its beans appear after a notify.
     */
    private List<shutDateBean> mGridData = new ArrayList<>();
    /**
     * Every date the user has picked, across all months visited; it supplies the submitted dates
     * and the selected flag whenever a month is rebuilt.
     */
    private ArrayList<String> tagFlowLayoutList = new ArrayList<>();//流式布局数据
    private EditText mEditText;
    private Button mButton;
    private TextView mShowStop;
    /**
     * Maps each existing stoppage date to its reason, and each report day to the marker
     * "report_date". A date that appears in both server arrays ends up as a report day, because
     * report dates are written second.
     */
    private Map<String, String> mMapShutDate = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_shut_date);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        //初始化控件

        mFinish = findViewById(R.id.activity_set_shut_date_finish);
        mTitleTv = findViewById(R.id.activity_set_shut_date_title);
        mImageLastMonth = findViewById(R.id.activity_set_shut_date_lastMonth);//上个月
        mImageNextMonth = findViewById(R.id.activity_set_shut_date_nextMonth);//下个月
        mTvTitleTime = findViewById(R.id.activity_set_shut_date_title_date);//中间时间
        mEditText = findViewById(R.id.activity_set_shut_date_edit);//停工原因
        mButton = findViewById(R.id.activity_set_shut_date_button);//确定停工
        mShowStop = findViewById(R.id.activity_set_shut_date_show_stop);//查看停工列表
        //时间列表
        mRecycler = findViewById(R.id.activity_set_shut_date_recycler);
        // Seven columns, one per weekday; vertical scrolling is turned off so the grid itself
        // never scrolls.
        GridLayoutManager mLayoutManager = new GridLayoutManager(act, 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycler.setLayoutManager(mLayoutManager);
        mAdapter = new setShutDateAdapter(act);
        // Starts with an empty list, so the grid shows nothing until the server data arrives.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);

        //已选时间
        tagFlowLayout = findViewById(R.id.activity_set_shut_date_list);//标签控件
        // The tags render tagFlowLayoutList directly, so any change to that list needs
        // notifyDataChanged on this adapter.
        tagFlowLayout.setAdapter(new TagAdapter<String>(tagFlowLayoutList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // 设置该标签下的样式
                LinearLayout ll = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.owner_so_act_tv_quality, tagFlowLayout, false);
                TextView owner_so_act_tv_quality_tv = ll.findViewById(R.id.owner_so_act_tv_quality_tv);
                ImageView owner_so_act_tv_quality_image = ll.findViewById(R.id.owner_so_act_tv_quality_image);
                owner_so_act_tv_quality_image.setOnClickListener(v -> {
                    // Removes the tag by its position. If the date is in the month now shown, it
                    // also clears the selected flag on the matching day cell; a date from another
                    // month is only dropped from the list, and its cell comes up unselected when
                    // that month is rebuilt.
                    tagFlowLayoutList.remove(position);
                    notifyDataChanged();
                    int index = -1;
                    for (int x = 0; x < mGridData.size(); x++) {
                        // Null entries are weekday padding cells and have no date.
                        if (mGridData.get(x) != null) {
                            if (mGridData.get(x).getDate().equals(s)) {
                                mGridData.get(x).setSelected(false);
                                index = x;
                            }
                        }
                    }
                    if (index != -1) {
                        mAdapter.notifyItemChanged(index);
                    }
                });
                owner_so_act_tv_quality_tv.setText(s);
                return ll;
            }
        });
    }

    @Override
    public void initData() {
        mYearsMoon = DateUtils.newYearsMoon();
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        String titleName = intent.getStringExtra("titleName");
        mTitleTv.setText(titleName);

        //获取所有停工信息
        GetInvalidDate();
    }

    //获取所有停工信息
    private void GetInvalidDate() {
        // On success the loading dialog stays up until getDate closes it; each other outcome
        // closes it in this callback.
        Util.showdialog(act, "");
        ApiService api = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = api.postV3En_Construction_GetInvalidDate("V3En.Construction.GetInvalidDate", project_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(bodyString);
                if (code_result.equals("200")) {
                    // Cleared before the refill so that only the latest server state counts.
                    mMapShutDate.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = Utils_Json.getJSONArrayVal(data, "shut_date");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String date = Utils_Json.getStrVal(jsonObject1, "shut_date");
                            String reason = Utils_Json.getStrVal(jsonObject1, "reason");
                            mMapShutDate.put(date, reason);
                        }
                        JSONArray jsonArray_report_date = Utils_Json.getJSONArrayVal(data, "report_date");
                        for (int i = 0; i < jsonArray_report_date.length(); i++) {
                            // report_date holds plain date strings, unlike shut_date, which holds
                            // objects with a reason.
                            String date = jsonArray_report_date.getString(i);
                            mMapShutDate.put(date, "report_date");
                        }
                    } catch (JSONException e) {
                    }
                } else if (code_result.equals("10101")) {
                    // Code 10101 clears stored preferences, closes every page and opens the login
                    // screen; the grid is not built.
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    //关闭所有页面
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                    return;
                } else {
                    // Any other code shows the server's message and leaves the grid as it was.
                    Util.dialog_dismiss();
                    String code_msg = Utils_Json.getCode_msg(bodyString);
                    ToastUtils.show(code_msg);
                    return;
                }
                // Reached only on code 200, including when parsing stopped early on a
                // JSONException; in that case the map holds whatever was read before the error.
                getDate();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure only the dialog closes, and the grid keeps its previous
                // contents, which are empty on first load.
                Util.dialog_dismiss();
            }
        });
    }

    private TagFlowLayout tagFlowLayout;

    //获取数据源
    private void getDate() {
        // Rebuilds the whole month from scratch. The adapter keeps a reference to this list, so it
        // is cleared and refilled rather than replaced.
        mGridData.clear();
        mTvTitleTime.setText(DateUtils.changeYearsMoon(mYearsMoon));
        //获取当前月的全部日期
        List<String> fullDay = DateUtils.getMonthFullDay(mYearsMoon);
        //找到当前月的第一天
        String week = DateUtils.getWeek(fullDay.get(0), "");
        //[日, 一, 二, 三, 四, 五, 六]
        for (int i = 0; i < mMap.get(week); i++) {
            // Pads the grid with one null per weekday before day 1. If the first day is a
            // Wednesday (三, value 3), three blanks come first and day 1 lands in the fourth
            // column.
            mGridData.add(null);
        }
        for (int i = 0; i < fullDay.size(); i++) {
            String date = fullDay.get(i);

            // A day counts as selected when its date is already in tagFlowLayoutList, so picks
            // survive moving between months.
            boolean isSelected = false;
            //判断当前天是否被选择
            for (int j = 0; j < tagFlowLayoutList.size(); j++) {
                if (date.equals(tagFlowLayoutList.get(j))) {
                    isSelected = true;
                    break;
                }
            }
            boolean isStop = false;//判断当前天是否为停工天
            boolean isReport = false;//判断当前天是否可报工
            // A date found in the map is either a report day (the marker value) or a stoppage day
            // (any reason string); dates not in the map stay selectable.
            String s = mMapShutDate.get(date);
            if (s != null) {
                if (s.equals("report_date")) {
                    isStop = false;
                    isReport = true;
                } else {
                    isStop = true;
                    isReport = false;
                }
            }
            mGridData.add(new shutDateBean(date, Util.DAY_OF_MONTH(date), DateUtils.isToday(date), isStop, isSelected, isReport));
        }
        mAdapter.upDataList(mGridData);
        // Closes the loading dialog opened by GetInvalidDate; month navigation also reaches this
        // call.
        Util.dialog_dismiss();
    }

    @Override
    public void initViewOper() {
        mShowStop.setOnClickListener(v -> {
            Intent intent = new Intent(act, showShutListActivity.class);
            intent.putExtra("project_id", project_id);
            startActivity(intent);
        });
        //确定停工
        mButton.setOnClickListener(v -> {
            // The confirmation dialog appears only when at least one date is picked and the reason
            // is not blank.
            if (tagFlowLayoutList.isEmpty()) {
                ToastUtils.show("请选择停工日期");
                return;
            }
            String reason = mEditText.getText().toString().trim();
            if (reason.isEmpty()) {
                ToastUtils.show("请输入停工原因");
                return;
            }
            Util.show_button_Dialog(act, "确定停工后，将暂停所有施工任务，整体工期顺延，请谨慎操作", "确定停工", "考虑一下", "");
            // The reason is read before the dialog opens, so edits made while it is open are not
            // sent; only the 确定停工 button triggers the save.
            Util.setOnButtonClickListener(s -> {
                if (s.equals("确定停工")) {
                    SetShutDate(reason);
                }
            });
        });
        //上一个月
        mImageLastMonth.setOnClickListener(v -> {
            // Only the shown month changes; getDate keeps and reapplies the picks in
            // tagFlowLayoutList and the loaded stoppage map.
            mYearsMoon = DateUtils.getLastMonth(mYearsMoon);
            getDate();
        });
        //下一个月
        mImageNextMonth.setOnClickListener(v -> {
            mYearsMoon = DateUtils.getNextMonth(mYearsMoon);
            getDate();
        });
        mAdapter.setOnItemClickListener((date, isSelected) -> {
            if (isSelected) {
                // isSelected is the cell's new state after the adapter toggled it, so a pick adds
                // the date and an unpick removes it by value.
                tagFlowLayoutList.add(date);
            } else {
                tagFlowLayoutList.remove(date);
            }
            tagFlowLayout.getAdapter().notifyDataChanged();
        });
        //点击退出
        mFinish.setOnClickListener(v -> {
            // Leaving discards the picks, and finish runs only when the user chooses 确定.
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定", "取消", "");
            Util.setOnButtonClickListener(s -> {
                if (s.equals("确定")) finish();
            });
        });
    }

    private void SetShutDate(String reason) {
        Util.showdialog(act, "保存中");
        // Joins the picked dates in pick order with commas and no spaces; for example, picks a, b
        // and c give "a,b,c".
        String dates = "";
        for (int i = 0; i < tagFlowLayoutList.size(); i++) {
            if (dates.isEmpty()) {
                dates = tagFlowLayoutList.get(i);
            } else {
                dates = dates + "," + tagFlowLayoutList.get(i);
            }
        }
        ApiService api = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = api.postV3En_Construction_SetShutDate("V3En.Construction.SetShutDate", project_id, dates, reason);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(bodyString);
                // The dialog closes before branching, so every server reply ends the loading
                // state.
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    // On success the screen closes, and the picks are not kept.
                    setShutDateActivity.this.finish();
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    //关闭所有页面
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                    return;
                } else {
                    String code_msg = Utils_Json.getCode_msg(bodyString);
                    ToastUtils.show(code_msg);
                    return;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }
}
