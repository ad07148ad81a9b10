/*
 * Lists a project's files, fetched from V3En.Project.Files with the "project_id" extra, and shows
 * each file's name in a plain ListView. mFiles and the adapter are filled in the same order, so a
 * row position indexes both. Tapping a row appends that file's url and name to the static lists on
 * project_file_fragment_one, sets RESULT_OK and closes; the result Intent carries no data. Code
 * 10101 clears stored preferences, closes every collected activity and opens login. Any other
 * non-200 code shows the server message as a toast.
 */
package com.example.tjhd.my_activity.activity;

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
import com.example.tjhd.my_activity.fragment.project_file_fragment_one;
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
 * 项目文件：列出项目（"project_id"）的文件，点一个就把它的地址和名字放进 project_file_fragment_one
 * 的列表，返回发起页
 */
public class project_file_Activity extends BaseActivity {
    /**
     * Runs parallel to the adapter's strings: entry i is the full JSON behind row i.
     */
    private final ArrayList<JSONObject> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_file);
        findViewById(R.id.project_file_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.project_file_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The url and name are added as a pair so that the two static lists stay
            // index-aligned.
            project_file_fragment_one.mjson_arr.add(Utils_Json.getStrVal(mFiles.get(position), "url"));
            project_file_fragment_one.mjson_name.add(Utils_Json.getStrVal(mFiles.get(position), "name"));
            setResult(RESULT_OK);
            finish();
        });
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3En_Project_Files("V3En.Project.Files", getIntent().getStringExtra("project_id"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    try {
                        // A malformed body ends the loop quietly, and the rows already added stay.
                        JSONArray files = new JSONObject(body).getJSONArray("data");
                        for (int i = 0; i < files.length(); i++) {
                            mFiles.add(files.getJSONObject(i));
                            mAdapter.add(Utils_Json.getStrVal(files.getJSONObject(i), "name"));
                        }
                    } catch (JSONException ignored) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
