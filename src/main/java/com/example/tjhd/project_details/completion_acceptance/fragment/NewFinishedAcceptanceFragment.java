/*
 * Shows a project's completion-acceptance bills in a list that can be refreshed. setUpData reads
 * project_name and project_id from the host activity's intent. GetRootList then posts a request
 * filtered by the "完工验收" type and, on success, fills the shared mData list and the adapter.
 * Pulling to refresh and returning from the details screen both call GetRootList again. Tapping an
 * item opens the details screen with the project id and that item's main_id.
 */
package com.example.tjhd.project_details.completion_acceptance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.fragment.LazyFragment;
import com.example.tjhd.project_details.process_acceptance.adapter.processAcceptanceListAdapter;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewFinishedAcceptanceFragment extends LazyFragment {

    private ActivityResultLauncher<Intent> registerResult;
    private View v;
    private String project_id = "";
    private RecyclerView mRecycler;
    private processAcceptanceListAdapter mAdapter;
    private LinearLayout mNoData;
    private ArrayList<JSONObject> mData;
    private TextView mTvPrjName;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment starts. The callback ignores the result code, so any return from the
        // details screen reloads the list.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            GetRootList();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and kept in v, which setUpView reads instead of
        // its own parameter.
        v = getActivity().getLayoutInflater().inflate(R.layout.fragment_completion_acceptance, null);
        return v;
    }

    @Override
    public void setUpView(View view) {
        mTvPrjName = v.findViewById(R.id.fragment_completion_acceptance_prjName);
        swipeRefreshLayout = v.findViewById(R.id.fragment_completion_acceptance_SwipeRefreshLayout);
        mNoData = v.findViewById(R.id.fragment_completion_acceptance_noData);
        mRecycler = v.findViewById(R.id.fragment_completion_acceptance_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new processAcceptanceListAdapter(getActivity());
        // The adapter is attached before any data arrives; GetRootList supplies the real list
        // later.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void setUpData() {
        Intent mInt = getActivity().getIntent();
        String pri_name = mInt.getStringExtra("project_name");
        // If the extra is absent, project_id becomes null and is passed that way to both the
        // request and the details screen.
        project_id = mInt.getStringExtra("project_id");
        mTvPrjName.setText(pri_name);
        GetRootList();
        initViewOper();
        initSwipeRefreshLayout();
    }

    private void GetRootList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "完工验收");
        // The project id goes as its own argument and the acceptance type goes in the body map.
        // Retrofit on Android delivers these callbacks on the main thread, so views can be touched
        // directly.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CheckAcceptBills_GetRootList("V3Tj.CheckAcceptBills.GetRootList", project_id, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(s);
                if (code.equals("200")) {
                    // Each successful response gets a fresh list, so refreshes replace the rows
                    // instead of appending duplicates. If parsing throws partway, the rows read so
                    // far are kept. If the data array is missing, the list stays empty and the
                    // no-data view is shown.
                    mData = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject(s);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            mData.add(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                    }
                    if (mData.size() == 0) { //无数据
                        mNoData.setVisibility(View.VISIBLE);
                        mAdapter.upDataList(mData);
                    } else { //有数据
                        mNoData.setVisibility(View.GONE);
                        mAdapter.upDataList(mData);
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    Intent mIn = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mIn);
                } else {
                    // For any other code, the server's message is shown in a toast and the list
                    // keeps its previous contents.
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(s));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void initSwipeRefreshLayout() {
        //设置下拉进度的背景颜色，默认就是白色的
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.c409dfe);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1200 ms after the pull. The spinner is hidden right after the
                // request is queued, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetRootList();
                        // 设置为不刷新状态，将下拉进度收起来
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);

            }
        });
    }

    private void initViewOper() {
        // Launching through registerResult, rather than startActivity, is what makes returning
        // from the details screen trigger a reload.
        mAdapter.setOnItemClickListener((view, main_id) -> {
            Intent mIn = new Intent(getActivity(), processAcceptanceDetailsActivity.class);
            mIn.putExtra("project_id", project_id);
            mIn.putExtra("main_id", main_id);
            registerResult.launch(mIn);
        });
    }

    @Override
    public void setHidden() {

    }
}
