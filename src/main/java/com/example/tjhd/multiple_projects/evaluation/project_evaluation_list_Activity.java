/*
 * Loads the partner units of one project from the server, shows them in a pull-to-refresh list,
 * and opens a details page for the tapped unit. In onCreate the steps run in a fixed order:
 * initView builds the views and an empty adapter, then initData reads the intent extras, sets the
 * title and sends the first request. After that initViewOper wires up item taps and initResult
 * registers the launcher. postEvaluateItems is the single fetch path, used on start, on
 * pull-to-refresh and on return from the details page. Its response is parsed into mDatas and
 * handed to the adapter.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.example.tjhd.multiple_projects.evaluation.adapter.project_evaluation_list_adapter;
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

public class project_evaluation_list_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private TextView mTv_title;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mLinear_nodata;
    private project_evaluation_list_adapter mAdapter;
    private ArrayList<JSONObject> mDatas;
    /**
     * The result callback ignores the result code, so any return from the details page reloads the
     * list.
     */
    private ActivityResultLauncher<Intent> registerResult;//界面返回刷新
    private String type;//施工方、供应商评价列表
    private String global_id;//项目ID
    /**
     * Set to "2" when type is exactly "施工方" and to "3" otherwise, then sent as the last argument
     * of the items request.
     */
    private String Items_type;//根据type判断参数
    /**
     * This page never reads auth itself; it only forwards it to the details page, which uses it to
     * decide whether to show the add button.
     */
    private String auth = "";//权限，传给详情页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_list);
        // initView must run before initData, because initData writes mTv_title and its request
        // callback fills mAdapter.
        initView();
        initData();
        initViewOper();
        // registerForActivityResult has to be called before the activity is started, so it is done
        // here in onCreate; the click listener reads registerResult only later, when a row is
        // tapped.
        initResult();
    }

    /**
     * 从详情页返回后刷新列表
     */
    private void initResult() {
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> postEvaluateItems());
    }

    @Override
    public void initView() {
        ImageView mFinish = findViewById(R.id.activity_project_evaluation_list_finish);
        finishAct(mFinish);
        mTv_title = findViewById(R.id.activity_project_evaluation_list_title);
        mSmartRefresh = findViewById(R.id.activity_project_evaluation_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_project_evaluation_list_recycler);
        mLinear_nodata = findViewById(R.id.activity_project_evaluation_list_noData_linear);
        //列表
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(act);
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new project_evaluation_list_adapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        type = intent.getStringExtra("type");
        global_id = intent.getStringExtra("global_id");
        auth = intent.getStringExtra("auth");
        // Any other value, the supplier case included, takes the else branch.
        if(type.equals("施工方")){
            mTv_title.setText("施工方列表");
            Items_type = "2";
        } else {
            mTv_title.setText("供应商列表");
            Items_type = "3";
        }
        postEvaluateItems();
    }

    /**
     * 评价列表
     */
    private void postEvaluateItems(){
        // Every fetch shows the progress dialog, and both callbacks dismiss it.
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3En_Evaluate_Items("V3En.Evaluate.Items",global_id,Items_type);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // The pull spinner and the dialog are stopped before branching, so they end
                // whatever code the server returns.
                finishRefresh();
                Util.dialog_dismiss();
                if (code.equals("200")) {//成功
                    parsing(json);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves the list showing its previous rows and shows no
                // message.
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    private void parsing(String json) {
        // A new list is built on every response, so a refresh replaces the rows instead of
        // appending to them.
        mDatas = new ArrayList<>();
        try {
            JSONObject res = new JSONObject(json);
            JSONArray resArr = Utils_Json.getJSONArrayVal(res,"data");//项目单位信息
            for (int i = 0; i < resArr.length(); i++) {
                JSONObject resObj = resArr.getJSONObject(i);
                mDatas.add(resObj);
            }
        } catch (JSONException e) {}
        mAdapter.upDataList(mDatas);
        // The no-data view is shown only when the response produced zero rows.
        mLinear_nodata.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewOper() {
        // The adapter reports the tapped row's partner_eid. The details page is started through
        // registerResult so that coming back triggers a reload.
        mAdapter.setOnItemClickListener((position, partner_eid) -> {
            Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
            intent.putExtra("type", type);
            intent.putExtra("global_id", global_id);
            intent.putExtra("partner_eid", partner_eid);
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postEvaluateItems();
    }

    private void finishRefresh(){
        // The fetch also runs from onCreate and from the result callback, when nothing is
        // refreshing, so finishRefresh is called only in the Refreshing state.
        if (mSmartRefresh.getState() == RefreshState.Refreshing){
            mSmartRefresh.finishRefresh();
        }
    }
}
