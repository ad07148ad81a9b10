/*
 * Loads the change records for one creator and one project from the "Task.Change.GetListByUid"
 * endpoint and shows them in a list through SettlementChangeDetailAdapter. The same request runs
 * once at startup and again on each pull-to-refresh. Both outcomes dismiss the loading dialog and
 * stop the refresh indicator. A "200" code replaces the list contents, "10101" clears saved
 * preferences and returns to LoginActivity, and any other code shows the server message as a
 * toast.
 */
package com.example.tjhd.project_details.settlementManagement;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.example.tjhd.project_details.settlementManagement.adapter.SettlementChangeDetailAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改详情
 */
public class SettlementChangeDetailActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private RecyclerView mRecycler;
    private SettlementChangeDetailAdapter mAdapter;
    /**
     * Shared with the adapter: upDataList keeps this same reference, so after the first successful
     * load the adapter reads this list directly.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();

    private SmartRefreshLayout mSmartRefresh;

    /**
     * Both ids come from the launching Intent's extras and are sent to the server unchanged, as
     * null if an extra is absent.
     */
    private String created_uid;
    private String global_project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_change_detail);
        // initView must run before initData, because the request callbacks use mSmartRefresh and
        // mAdapter.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_settlement_change_detail_finish));

        mSmartRefresh = findViewById(R.id.activity_settlement_change_detail_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        mRecycler = findViewById(R.id.activity_settlement_change_detail_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));

        mAdapter = new SettlementChangeDetailAdapter();
        // Passing null gives the adapter an empty list, so it can report zero rows before any data
        // arrives.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        created_uid = getIntent().getStringExtra("created_uid");
        global_project_id = getIntent().getStringExtra("global_project_id");
        postGetListByUid();
    }

    private void postGetListByUid() {
        // The blocking dialog is also shown for pull-to-refresh requests; both callbacks dismiss
        // it.
        Util.showdialog(act, "");
        Call<ResponseBody> call =
                ApiManager.getInstance().create(ApiService.class).postTask_Change_GetListByUid("Task.Change.GetListByUid", created_uid, global_project_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                // This runs before the code check, so the refresh indicator stops whatever code
                // the server returns.
                finishRefresh();
                if (code.equals("200")) {
                    // Clearing first makes a refresh replace the rows instead of appending to
                    // them; if "data" is missing or malformed, an empty or partly filled list is
                    // still shown.
                    mItems.clear();
                    try {
                        JSONArray jsonArray = new JSONObject(body).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mItems.add(jsonArray.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                    }
                    mAdapter.upDataList(mItems);
                } else if (code.equals("10101")) {
                    // Stored preferences are wiped and tracked activities are closed before
                    // LoginActivity opens, so the user cannot go back to this screen.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the previous rows stay on screen and no message is shown.
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull repeats the same request with the ids read at startup.
        postGetListByUid();
    }


    private void finishRefresh() {
        // Only a refresh started by a pull puts the layout in the Refreshing state, so the initial
        // load leaves the layout untouched.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * Runs last in onCreate and currently does nothing.
     */
    @Override
    public void initViewOper() {

    }
}
