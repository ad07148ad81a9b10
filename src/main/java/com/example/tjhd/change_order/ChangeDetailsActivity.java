/*
 * Shows one change (negotiation) bill and the actions allowed on it. On creation the activity
 * reads the bill code and global_id from the intent, then chains two requests: ChangeSwitch sets
 * isSealing from the settlement switch status, and only on success calls Item, whose reply
 * parsing_Item flattens into a list of Look_change rows for ChangeDetailsAdapter plus a list of
 * button labels for DetailsButtonAdapter. Button taps either open follow-up screens through
 * registerResult, whose RESULT_OK reruns the whole chain, or post a status change or confirmation
 * and close the screen. Pull-to-refresh reruns the same chain, and dragging to the next page
 * appends the bill's history rows once per load.
 */
package com.example.tjhd.change_order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.adapter.ChangeDetailsAdapter;
import com.example.tjhd.change_order.constructor.Look_change;
import com.example.tjhd.change_order.sliding.CustScrollView;
import com.example.tjhd.change_order.sliding.DragLayout;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.change_negotiation.NewChangeNegotiationActivity;
import com.example.tjhd.project_details.change_negotiation.SignatureConfirmationActivity;
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.change_negotiation.dialog.ExportExcelLoadingDialog;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.PermissionsUtil;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so the pull-to-refresh gesture on mSmartRefresh calls onRefresh,
 * which restarts the ChangeSwitch then Item chain.
 */
public class ChangeDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private ImageView ima_changedetails_finish;

    private DragLayout dra_change_details;
    private CustScrollView cust_change_details;

    private RecyclerView recy_change_details;

    private ChangeDetailsAdapter madapter;

    /**
     * Starts as the "code" intent extra, is replaced by the server's "code" in parsing_Item, and
     * is sent with every action request and follow-up screen.
     */
    private String code = "";
    private String global_id = "";
    /**
     * When this extra equals "1" the button bar stays hidden whatever labels the bill allows.
     */
    private String message;
    private ArrayList<Look_change> mDatas;

    /**
     * True unless the bill's "ps" value is the string "true"; handed to the adapter and to
     * NewChangeNegotiationActivity.
     */
    private boolean isBrand;

    private String project_id = "";

    /**
     * Set by ChangeSwitch when the switch status is "2"; a true value hides the whole button bar
     * in initButton.
     */
    private boolean isSealing = false;
    /**
     * Last dash-separated part of project_name, used in the exported file name; stays "" when the
     * name has no dash.
     */
    private String exportExcelName = "";

    private RecyclerView mRecyclerButton;
    private DetailsButtonAdapter mAdapterButton;
    /**
     * Auth string of the "xjqs" menu entry; only "RW" adds the copy label.
     */
    private String mAuth = "";
    private SmartRefreshLayout mSmartRefresh;

    /**
     * True while the history rows are still waiting to be appended by onDragNext; parsing_Item
     * resets it on every load.
     */
    private boolean history_boolean = false;
    private JSONArray history_json = null;
    /**
     * Any button label equal to one of these is moved to the end of the list, RECALL first and
     * DELETE last.
     */
    private final String[] elementToMove = {"RECALL", "DELETE"};//标签固定排在最后面
    /**
     * Bill creation time, also used as the time shown on the last history row.
     */
    private String created_at = "";
    private LinearLayout lin_im_withdraw, lin_im_author;
    /**
     * Launches child screens; a RESULT_OK from any of them reloads the bill through ChangeSwitch.
     */
    private ActivityResultLauncher<Intent> registerResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changedetails);

        // Views and adapters must exist before initData starts requests whose callbacks fill them,
        // and initViewOper attaches listeners to the button adapter created here.
        initView();
        initData();
        initViewOper();
        initResult();

    }

    private void initResult() {
        // Registering here in onCreate meets the rule that result launchers must be registered
        // before the activity is started.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                ChangeSwitch();
            }
        });
    }


    @Override
    public void initView() {
        mSmartRefresh = findViewById(R.id.activity_changedetails_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        ima_changedetails_finish = findViewById(R.id.ima_changedetails_finish);

        dra_change_details = findViewById(R.id.dra_change_details);
        cust_change_details = findViewById(R.id.cust_change_details);

        recy_change_details = findViewById(R.id.recy_change_details);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recy_change_details.setLayoutManager(manager);
        recy_change_details.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with the enclosing CustScrollView
        // instead of on its own.
        recy_change_details.setNestedScrollingEnabled(false);

        madapter = new ChangeDetailsAdapter(act);
        recy_change_details.setAdapter(madapter);

        cust_change_details.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });

        // Runs each time the drag layout asks for the next page; the history_boolean guard makes
        // the history rows appear only once per load.
        dra_change_details.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                if (history_boolean) {
                    history_boolean = false;
                    // Removes the placeholder row parsing_Item added last when history existed;
                    // history_boolean is only true in that case.
                    mDatas.remove(mDatas.size() - 1);
                    if (history_json != null) {
                        for (int i = 0; i < history_json.length(); i++) {
                            try {
                                String old = "";
                                // Each history row shows the created_at of the following entry,
                                // and the last one shows the bill's created_at; with three
                                // entries, rows 0 and 1 get the times of entries 1 and 2, row 2
                                // gets created_at.
                                if (history_json.length() - 1 == i) {
                                    old = created_at;
                                } else {
                                    try {
                                        old = history_json.getJSONObject(i + 1).getString("created_at");
                                    } catch (JSONException e) {
                                        old = "";
                                    }
                                }
                                // The loop index is passed as a string, and an entry that cannot
                                // be read is skipped without a row.
                                mDatas.add(new Look_change(6, history_json.get(i).toString(), i + "", DateUtils.DeleteSeconds(old)));
                            } catch (JSONException e) {
                            }
                        }
                    }

                    // Closes the list with the same footer row used when there is no history.
                    mDatas.add(new Look_change(100, "", ""));
                    madapter.updataList(mDatas, isBrand);
                }
            }
        });

        mRecyclerButton = findViewById(R.id.activity_changedetails_button_recycler);
        // The horizontal list is reversed, so the first label in the list sits at the end edge and
        // the labels moved last by parsing_Item sit at the start edge.
        mRecyclerButton.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mAdapterButton = new DetailsButtonAdapter();
        // The bar starts empty until parsing_Item supplies labels.
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);
    }

    @Override
    public void initData() {
        // Set before any request so the caller always receives RESULT_OK when this screen closes.
        setResult(Activity.RESULT_OK);
        Intent intent = act.getIntent();
        code = intent.getStringExtra("code");
        global_id = intent.getStringExtra("global_id");

        message = intent.getStringExtra("message");

        // A missing "xjqs" menu entry yields an empty auth, so no copy label is offered.
        GetMenuAuth item = MyApplication.mGetMenu.get("xjqs");
        mAuth = item == null ? "" : item.getAuth();

        ChangeSwitch();
    }

    /**
     * First step of every load: posts global_id, and on code 200 reads data.status; only this path
     * goes on to Item, so any other reply leaves the shown details unchanged.
     */
    private void ChangeSwitch() {
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                .postTask_Settlement_ChangeSwitch(
                        "Task.Settlement.ChangeSwitch",
                        global_id
                );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);
                if (code_result.equals("200")) {
                    String status = "";
                    try {
                        JSONObject object_data = new JSONObject(str).getJSONObject("data");
                        // A parse failure leaves status "", which makes isSealing false.
                        status = Utils_Json.getStrVal(object_data, "status");
                    } catch (JSONException e) {

                    }
                    isSealing = status.equals("2");
                    Item();
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                    finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only stops the refresh spinner, with no message.
                finishRefresh();
            }
        });
    }

    /**
     * Second step of a load: fetches the bill by code and hands a 200 reply to parsing_Item.
     */
    private void Item() {
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                .postV3En_ChangeBills_Item(
                        "Task.Change.Item",
                        code
                );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);

                // Called before branching so the spinner stops for every server reply, not only
                // successful ones.
                finishRefresh();

                if (code_result.equals("200")) {
                    parsing_Item(str);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishRefresh();
            }
        });
    }

    /**
     * Rebuilds mDatas from scratch: a header, the bill-info row, a header, one row per detail
     * item, a header, the process rows, then either a footer or a history placeholder; it also
     * collects the button labels.
     */
    private void parsing_Item(String str) {
        mDatas = new ArrayList<>();
        JSONObject object = null;
        ArrayList<String> cs = new ArrayList<>();
        if (mAuth.equals("RW")) {
            cs.add("复制");
        }
        String status = "";
        String project_name = "";
        try {
            object = new JSONObject(str).getJSONObject("data");
            isBrand = !Utils_Json.getStrVal(object, "ps").equals("true");

            code = object.getString("code");

            try {
                JSONArray jsonArray = object.getJSONArray("todo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    //去掉复制按钮
                    if (!jsonArray.getString(i).equals("COPY")) {
                        cs.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                Log.e("fdfsdfdsf", e.toString());
            }
            status = object.getString("status");
        } catch (JSONException e) {
            Log.e("fdfsdfdsf", e.toString());
        }
        history_json = Utils_Json.getJSONArrayVal(object, "history");

        project_name = Utils_Json.getStrVal(object, "project_name");
        project_id = Utils_Json.getStrVal(object, "project_id");

        // For example "North-Site-B" gives "B"; without a dash the previous value is kept.
        if (project_name.contains("-")) {
            String[] s = project_name.split("-");
            exportExcelName = s[s.length - 1];
        }

        // Only an effective change ("变更生效") offers the signed confirmation file and the Excel
        // export.
        if (status.equals("变更生效")) {
            cs.add("签字确认文件");
            cs.add("导出Excel");
        }

        //标签排在最后面
        for (int i = 0; i < elementToMove.length; i++) {
            if (cs.contains(elementToMove[i])) {
                cs.remove(elementToMove[i]);
                cs.add(elementToMove[i]);
            }
        }

        mDatas.add(new Look_change(0, "", "单据信息"));

        mDatas.add(new Look_change(1, object.toString(), ""));

        mDatas.add(new Look_change(0, "", "变更（洽商）明细"));

        JSONArray change_other = Utils_Json.getJSONArrayVal(object, "change_other");
        for (int i = 0; i < change_other.length(); i++) {
            try {
                // Detail rows are titled from 1, so the third element reads "明细 3".
                mDatas.add(new Look_change(2, change_other.get(i).toString(), "明细 " + (i + 1)));
            } catch (JSONException e) {
                Log.e("fdfsdfdsf", e.toString());
            }
        }

        mDatas.add(new Look_change(0, "", "流程"));


        created_at = Utils_Json.getStrVal(object, "created_at");
        String updated_at = Utils_Json.getStrVal(object, "updated_at");
        // First process row: passes 1 and marks it with "1" when the bill is withdrawn ("已撤回"),
        // "0" otherwise.
        mDatas.add(new Look_change(5, object, 1, status.equals("已撤回") ? "1" : "0", created_at, 0));
        // A withdrawn bill gets a second row stamped with updated_at and no audit or approver
        // rows.
        if (status.equals("已撤回")) {
            mDatas.add(new Look_change(5, object, 2, "1", updated_at, 0));
        } else {
            JSONArray audit = Utils_Json.getJSONArrayVal(object, "audit");
            for (int i = 0; i < audit.length(); i++) {
                try {
                    mDatas.add(new Look_change(5, audit.getJSONObject(i), -1, "0", updated_at, 0));
                } catch (JSONException e) {
                    Log.e("fdfsdfdsf", e.toString());
                }
            }

            boolean no_sp = false;

            // Bills awaiting adjustment or confirmation get a row carrying the status text, and
            // no_sp then forces 0 as the last argument of every approver row.
            if (status.equals("待调整") || status.equals("待确认")) {
                mDatas.add(new Look_change(5, object, -1, status, "", 0));
                no_sp = true;
            }
            JSONArray approver_array = Utils_Json.getJSONArrayVal(object, "approver");
            // With no approvers or a rejected bill, the row added last (status, last audit or
            // first row) gets which 2, the value the approver loop gives its last entry.
            if (approver_array.length() == 0 || status.equals("变更拒绝")) {
                mDatas.get(mDatas.size() - 1).setWhich(2);
            } else {
                for (int i = 0; i < approver_array.length(); i++) {
                    try {
                        JSONObject jsonObject = approver_array.getJSONObject(i);
                        // With three approvers and no_sp false, the third arguments are -1, -1, 2
                        // and the last arguments are 1, 0, 0.
                        mDatas.add(new Look_change(5, jsonObject, approver_array.length() - 1 == i ? 2 : -1, "0", "", no_sp ? 0 : i == 0 ? 1 : 0));
                    } catch (JSONException e) {
                        Log.e("fdfsdfdsf", e.toString());
                    }
                }
            }
        }

        // Row type 3 marks that history can be loaded by dragging; onDragNext later replaces it.
        if (history_json.length() == 0) {
            history_boolean = false;
            mDatas.add(new Look_change(100, "", ""));
        } else {
            history_boolean = true;
            mDatas.add(new Look_change(3, "", ""));
        }
        madapter.updataList(mDatas, isBrand);

        // Runs after the list is built so the labels include the status-based and reordered
        // entries.
        initButton(cs);
    }

    private void initButton(ArrayList<String> cs) {
        // "&&" binds tighter than "||", so the bar hides when message is "1", when the bill is
        // sealed, or when there are no labels.
        if (message != null && message.equals("1") || isSealing || cs.size() == 0) {
            mRecyclerButton.setVisibility(View.GONE);
        } else {
            mRecyclerButton.setVisibility(View.VISIBLE);
            mAdapterButton.upDataList(cs);
        }

    }

    @Override
    public void initViewOper() {
        // Dispatches on the tapped label text; labels not matched here do nothing.
        mAdapterButton.setOnItemClickListener((v, text) -> {
            if (text.equals("审批")) {
                Intent intent = new Intent(act, EngApprovalActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("project_id", project_id);
                intent.putExtra("global_id", global_id);
                // Launched through registerResult so an approval that returns RESULT_OK reloads
                // the bill.
                registerResult.launch(intent);
            } else if (text.equals("编辑") || text.equals("复制") || text.equals("调整变更")) {
                startNewChangeNegotiationActivity(text);
            } else if (text.equals("撤回") || text.equals("删除")) {
                // Withdraw sends status "1" and delete sends "2", each with its own prompt and
                // confirm-button text.
                Revocation(text.equals("撤回") ? "1" : "2", text.equals("撤回") ? "是否撤回？撤回后无法恢复" : "是否删除当前变更（洽商）？", text.equals("撤回") ? "确定撤回" : "确定删除");
            } else if (text.equals("确认变更")) {
                ConfirmChange();
            } else if (text.equals("签字确认文件")) {
                Intent intent = new Intent(act, SignatureConfirmationActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            } else if (text.equals("导出Excel")) {
                // The name joins a fixed prefix, the current date, a dash and exportExcelName, so
                // an empty exportExcelName ends the name in "-.xlsx".
                final String file_name = "变更(洽商)确认单" + DateUtils.getNowDate() + "-" + exportExcelName + ".xlsx";
                PermissionsUtil permissionsUtil = new PermissionsUtil(act);
                permissionsUtil.setOnPermissionsCallback(new PermissionsUtil.onPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        String Excel = Util.getInnerSDCardPath() + file_name;
                        File file = new File(Excel);
                        // A file with the same name is removed before ExportExcelLoadingDialog
                        // runs with file_name and code.
                        if (file.exists()) {
                            file.delete();
                        }

                        ExportExcelLoadingDialog loadingDialog = new ExportExcelLoadingDialog(act, file_name, code);
                        // The dialog cannot be dismissed by back or an outside tap while the
                        // export runs.
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                        Util.setDialogWindow(act, loadingDialog, 0.8);
                    }
                });
                // The storage-use explanation is shown before the permission request; the export
                // starts only in onSuccess.
                TopWindowUtils.show(act, "存储权限使用说明:", "用于存储文件到本地");
                permissionsUtil.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        ima_changedetails_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 调整
     */
    private void startNewChangeNegotiationActivity(String text) {
        // The tapped label (edit, copy or adjust) goes as "status" so the next screen knows which
        // form to open; the result reloads this bill.
        Intent intent = new Intent(act, NewChangeNegotiationActivity.class);
        intent.putExtra("status", text);
        intent.putExtra("isBrand", isBrand);
        intent.putExtra("global_id", global_id);
        intent.putExtra("project_id", project_id);
        intent.putExtra("code", code);
        registerResult.launch(intent);
    }

    /**
     * 撤回
     */
    private void Revocation(String status, String content, String buttonName) {
        // Shows the prompt, then registers the click listener; only a tap on buttonName sends the
        // request, while "取消" does nothing.
        Util.show_button_Dialog(act, content, buttonName, "取消", "");
        Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
            @Override
            public void onButtonClick(String string) {
                if (string.equals(buttonName)) {
                    Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                            .postV3En_ChangeBills_ChangeStatus(
                                    "Task.Change.ChangeStatus",
                                    code,
                                    status
                            );
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String str = responseCode.getBodyString(response);
                            String code_result = Utils_Json.getCode_result(str);
                            // On success, mode 1 hands control to
                            // BacklogJump.startOperationSuccess without closing here; otherwise
                            // mode 2 sets the success flag and the screen closes.
                            if (code_result.equals("200")) {
                                ToastUi.getToastEmail().ToastShow_textview(act, null, "操作成功");
                                if (MyApplication.isEnterpriseBacklog == 1) {
                                    BacklogJump backlogJump = new BacklogJump(act);
                                    backlogJump.startOperationSuccess();
                                } else {
                                    if (MyApplication.isEnterpriseBacklog == 2) {
                                        BacklogJump.setOperationSuccess();
                                    }
                                    ChangeDetailsActivity.this.finish();
                                }
                            } else if (code_result.equals("10101")) {
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                startActivity(new Intent(act, LoginActivity.class));
                            } else {
                                Util.showToast(act, Utils_Json.getCode_msg(str));
                            }
                        }

                        // A network failure is ignored, so the dialog closes without a message.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 确认变更
     */
    private void ConfirmChange() {
        // Same flow as Revocation, but only the "同意" button posts the confirmation for code.
        Util.show_button_Dialog(act, "我司对审核的结果已知悉，同意变更单按照本次审核的内容执行",
                "同意", "取消", "");
        Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
            @Override
            public void onButtonClick(String string) {
                if (string.equals("同意")) {
                    Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                            .postV3En_ChangeBills_Confirm(
                                    "Task.Change.Confirm",
                                    code
                            );
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String str = responseCode.getBodyString(response);
                            String code_result = Utils_Json.getCode_result(str);
                            if (code_result.equals("200")) {
                                ToastUi.getToastEmail().ToastShow_textview(act, null, "操作成功");
                                if (MyApplication.isEnterpriseBacklog == 1) {
                                    BacklogJump backlogJump = new BacklogJump(act);
                                    backlogJump.startOperationSuccess();
                                } else {
                                    if (MyApplication.isEnterpriseBacklog == 2) {
                                        BacklogJump.setOperationSuccess();
                                    }
                                    ChangeDetailsActivity.this.finish();
                                }
                            } else if (code_result.equals("10101")) {
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                startActivity(new Intent(act, LoginActivity.class));
                            } else {
                                Util.showToast(act, Utils_Json.getCode_msg(str));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reruns the full chain; finishRefresh stops the spinner when it ends.
        ChangeSwitch();
    }

    private void finishRefresh(){
        // Only ends a refresh that is in progress, so the first load, which was not started by a
        // pull, leaves the layout alone.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

}
