/*
 * Base for the document-picker tabs. Subclasses supply only the API name, the returned title and
 * the JSON keys that fill the name and status columns. The host calls Updata with a project id and
 * search text: the list loads at once if the view exists, otherwise onCreateView loads it later.
 * Each load replaces mData with the response's data array and refreshes the adapter. Tapping a row
 * ends the host activity with that row as its result.
 */
package com.example.tjhd.yunxin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 单据页的一个标签：列出项目的一类单据（按关键词过滤）。选中一条后把它的 JSON 作为 "params"、
 * 单据名作为 "title" 交回发起的聊天页并关闭单据页。
 */
public abstract class DocuListFragment extends BaseFragment {
    /**
     * Set in onCreateView; a null value tells Updata that the view does not exist yet.
     */
    private RecyclerView mRecycler;
    private TextView mTvNodata;
    /**
     * Rows from the latest successful load, in server order; the adapter reads this list directly.
     */
    private final ArrayList<JSONObject> mData = new ArrayList<>();
    /**
     * Stored by Updata; a non-null global_id is what lets onCreateView start a load.
     */
    private String global_id, search;

    //接口名
    abstract String api();

    //交回聊天页的单据名
    abstract String title();

    //列表里显示的名称、状态字段
    abstract String nameKey();

    abstract String statusKey();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_docu_list, container, false);
        mRecycler = view.findViewById(R.id.fragment_docu_list_recycler);
        mTvNodata = view.findViewById(R.id.fragment_docu_list_nodata);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before any data arrives and reads mData on each bind, so later
        // loads only need notifyDataSetChanged.
        mRecycler.setAdapter(new DocuAdapter());
        // Handles an Updata that ran before the view existed. Without an earlier Updata, nothing
        // loads until Updata is called.
        if (global_id != null) {
            load();
        }
        return view;
    }

    /**
     * 页面还没创建时先记下，创建后再加载
     */
    public void Updata(String global_id, String search) {
        this.global_id = global_id;
        this.search = search;
        // Loads now only if the views exist; otherwise the values wait for onCreateView. For
        // example, an Updata before the view is created stores the id, and the single load happens
        // in onCreateView.
        if (mRecycler != null) {
            load();
        }
    }

    private void load() {
        // All five tabs call this same endpoint and differ only in the api() name passed as the
        // first argument.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_IM_Document_List(api(), global_id, search);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment is detached, when getActivity() would be
                // null; such replies are dropped.
                if (!isAdded()) {
                    return;
                }
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // 200 is the only result code that changes the list.
                if (code.equals("200")) {
                    // The list is cleared before parsing, so a parse error keeps only the rows
                    // read before it. With three entries where the second is not an object, one
                    // row remains. A missing data array leaves the list empty and shows the
                    // no-data text.
                    mData.clear();
                    try {
                        JSONArray list = new JSONObject(body).getJSONArray("data");
                        for (int i = 0; i < list.length(); i++) {
                            mData.add(list.getJSONObject(i));
                        }
                    } catch (JSONException ignored) {
                    }
                    mRecycler.getAdapter().notifyDataSetChanged();
                    // The no-data text is re-evaluated on every 200 reply, including one whose
                    // body failed to parse.
                    mTvNodata.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Any other code shows the response's message and keeps the current list.
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Binds rows straight from mData. The name and status columns use the subclass keys, while the
     * code column always reads the code key.
     */
    private class DocuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; views are
            // looked up again on each bind instead of being cached.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_docu_list, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject item = mData.get(position);
            ((TextView) holder.itemView.findViewById(R.id.adapter_docu_list_name)).setText(Utils_Json.getStrVal(item, nameKey()));
            ((TextView) holder.itemView.findViewById(R.id.adapter_docu_list_status)).setText(Utils_Json.getStrVal(item, statusKey()));
            ((TextView) holder.itemView.findViewById(R.id.adapter_docu_list_code)).setText(Utils_Json.getStrVal(item, "code"));
            // The click captures this row's JSONObject, so the result carries the whole row as the
            // server sent it, not just the fields on screen.
            holder.itemView.setOnClickListener(v -> {
                Activity activity = getActivity();
                // The caller receives the row as a JSON string under params and this tab's title
                // under title, then the picker activity finishes.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("params", item.toString()).putExtra("title", title()));
                activity.finish();
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
