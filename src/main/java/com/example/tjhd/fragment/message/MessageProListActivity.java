/*
 * Lists the projects returned by User.Message.Projects after a fixed 全部项目 entry and returns the
 * tapped one to the caller. The ArrayAdapter reads mNames directly, so adding rows and notifying
 * it after parsing is enough to show them. A 10101 code clears the stored preferences, closes
 * every activity and opens login; any other non-200 code shows the server's message as a toast.
 */
package com.example.tjhd.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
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
 * 消息按项目筛选：列出有消息的项目（首行"全部项目"为 -1），选中后带回 type "project"、项目和原关键字
 */
public class MessageProListActivity extends BaseActivity {
    /**
     * Index i of mIds and of mNames describe the same list row; index 0 holds the placeholder id
     * -1.
     */
    private final ArrayList<Integer> mIds = new ArrayList<>();
    private final ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_pro_list);
        finishAct(findViewById(R.id.activity_message_pro_list_finish));
        ListView mListView = findViewById(R.id.activity_message_pro_list_list);
        mIds.add(-1);
        mNames.add("全部项目");
        mAdapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, mNames);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("type", "project");
            // The id is put as an int extra, so the caller must read it as an int; tapping 全部项目
            // sends -1.
            intent.putExtra("global_project_id", mIds.get(position));
            intent.putExtra("project_name", mNames.get(position));
            // The keyword the screen was opened with goes back unchanged, or null if none was
            // given.
            intent.putExtra("keyword", getIntent().getStringExtra("keyword"));
            setResult(RESULT_OK, intent);
            finish();
        });
        getProjects();
    }

    private void getProjects() {
        // Uses the authenticated instance, so the token and enterprise headers go with this
        // request.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postUser_Message_Projects("User.Message.Projects");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    try {
                        // A JSONException stops the loop; rows added before it stay in the list
                        // and are still shown by the notify below.
                        JSONArray data = new JSONObject(json).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            mIds.add(data.getJSONObject(i).getInt("global_project_id"));
                            mNames.add(data.getJSONObject(i).getString("project_name"));
                        }
                    } catch (JSONException e) {
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            // Nothing is done on failure, so the list keeps only the 全部项目 row.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
