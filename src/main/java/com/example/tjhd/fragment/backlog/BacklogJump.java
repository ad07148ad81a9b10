/*
 * Turns one to-do item (a JSONObject from the backlog API) into navigation. ActivityJump reads the
 * item's "redirect" and the module name, writes project and permission values into static
 * MyApplication fields, then builds an Intent for the matching detail screen and launches it
 * through registerResult. Two branches call the server first and launch only after a "200"
 * response: bid items fetch a construction id in GetMyConEid, and project-evaluation items fetch a
 * partner enterprise id in postEvaluateItems. Permission strings come from the item's "auth" array
 * through getAuth, or are forced to "R" when show_id is "true". startOperationSuccess later opens
 * backlogOperationSuccessActivity from the static fields ActivityJump last wrote.
 */
package com.example.tjhd.fragment.backlog;

import static com.example.utils.Utils_Json.getCode_msg;
import static com.example.utils.Utils_Json.getCode_result;
import static com.example.utils.Utils_Json.getJSONArrayVal;
import static com.example.utils.Utils_Json.getStrVal;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.bid.TendersPreDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_details_Activity;
import com.example.tjhd.project_details.ProjectWorkTableActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ApplyForAcceptanceActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.construction_process.jump.LogFillingJump;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutListItemActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.SecurityDepositListActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.quality_acceptance.activity.Quality_acceptance_details_Activity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.PreliminaryHearingActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementConfirmationBookActivity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 根据待办接口返回的数据跳转到对应模块
public class BacklogJump {

    /**
     * Context for every Intent, toast, dialog and startActivity call here, including those made
     * later inside the network callbacks.
     */
    private Activity act;

    /**
     * ActivityJump and both network callbacks launch through this, so they need the two-argument
     * constructor. startOperationSuccess uses act.startActivity instead and works with either
     * constructor.
     */
    public ActivityResultLauncher<Intent> registerResult;

    /**
     * Leaves registerResult unset, which fits callers that only need startOperationSuccess.
     */
    public BacklogJump(Activity act) {
        this.act = act;
    }

    public BacklogJump(Activity act, ActivityResultLauncher<Intent> registerResult) {
        this.act = act;
        this.registerResult = registerResult;
    }

    /**
     * 跳转模块
     *
     * @param isEnterprise 是否是企业建站
     * @param module       模块名称,redirect 返回信息
     * @param item         单条信息
     * @param show_id      是否只读  true : 只读模式
     */
    public void ActivityJump(boolean isEnterprise, String module, JSONObject item, String show_id) {
        String redirect = getStrVal(item, "redirect");
        // An empty redirect means the item has no target screen, so the method returns before
        // touching any shared state. The "撤回" value also stops here, but shows a toast first.
        if (redirect.equals("") || redirect.equals("撤回")) {
            if (redirect.equals("撤回")) {
                Util.showToast(act, "此单据已撤回");
            }
            return;
        }
        // Reset before branching so a true value left by an earlier bid jump does not reach
        // startOperationSuccess. Only the "投标管理" branch sets it back to true.
        MyApplication.isBacklogBid = false;
        // Stores 1 for enterprise and 2 otherwise. backlogOperationSuccessActivity sets it to 0
        // when it moves on to the project work table.
        MyApplication.isEnterpriseBacklog = isEnterprise ? 1 : 2;
        String global_id = getStrVal(item, "global_project_id");
        String project_id = getStrVal(item, "project_id");
        // Permission id "102" is looked up for every module and stored with the global project id
        // in MyApplication. An item without that entry stores "".
        String DataManagementAuth = getAuth(item, "102");
        MyApplication.DataManagementAuth = DataManagementAuth;
        MyApplication.DataManagementGlobal_project_id = global_id;
        // Only enterprise items update global_project_idBacklog and the enterprise ids. For other
        // items, startOperationSuccess passes whatever value an earlier enterprise jump left
        // there.
        if (isEnterprise) {
            MyApplication.global_project_idBacklog = global_id;
            MyApplication.setEnterpriseId(getStrVal(item, "enterprise_id"), getStrVal(item, "eid"));
        }
        // Each branch matches the module name exactly. An unmatched module launches nothing, but
        // the shared state above has already been written by then.
        if (module.equals("踏勘管理")) {
            // Read-only mode forces "R". Otherwise the item's own permission for id "88" is
            // passed, which is "" when the item lacks that entry.
            String auth = show_id.equals("true") ? "R" : getAuth(item, "88");
            Intent intent = new Intent(act, SurveyManagementActivity.class);
            intent.putExtra("titleName", module);
            intent.putExtra("auth", auth);
            intent.putExtra("xm_id", project_id);
            registerResult.launch(intent);
        } else if (module.equals("投标管理")) {
            // Marks a bid jump so the success screen later hides its advance button. The screen
            // itself opens asynchronously, once GetMyConEid gets its response.
            MyApplication.isBacklogBid = true;
            String bid_id = getStrVal(item, "bid_id");
            String status = getStrVal(item, "status");
            // Inverted from show_id: true means editing is allowed. It becomes the show_button
            // extra of the pre-tender screen.
            boolean display = !show_id.equals("true");
            GetMyConEid(redirect, bid_id, status, display);
        } else if (module.equals("请款管理")) {
            String id = getStrVal(item, "id");
            String contract_id = getStrVal(item, "contract_id");
            // Edit mode here uses a fixed "RW" rather than a permission from the item's auth
            // array.
            String auth = show_id.equals("true") ? "R" : "RW";
            Intent intent = new Intent(act, RequestPayoutListItemActivity.class);
            intent.putExtra("route", "待办");
            intent.putExtra("id", id);
            intent.putExtra("contract_id", contract_id);
            intent.putExtra("global_project_id", global_id);
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        } else if (module.equals("保证金")) {
            String auth = show_id.equals("true") ? "R" : "RW";
            Intent intent = new Intent(act, SecurityDepositListActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_id);
            intent.putExtra("titleName", "保证金");
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        } else if (module.equals("扣质保金")) {
            String id = getStrVal(item, "id");
            Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
            intent.putExtra("type", "扣款");
            intent.putExtra("id", id);
            // Passed as a boolean (true in read-only mode), unlike the string "1" that other
            // modules put under the same "message" key.
            intent.putExtra("message", show_id.equals("true"));
            registerResult.launch(intent);
        } else if (module.equals("施工日志")) {
            String date = getStrVal(item, "date");
            String eid = getStrVal(item, "eid");
            // Filling a log is handed to LogFillingJump, which receives the launcher and starts
            // its own screen. Redirects other than these two launch nothing for this module.
            if (redirect.equals("施工日志填报")) {
                LogFillingJump fillingJump = new LogFillingJump(act, project_id, eid, global_id, registerResult, true);
                fillingJump.startLogFilling(date);
            } else if (redirect.equals("施工日志详情")) {
                //进入详情
                Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
                intent.putExtra("date", date);
                intent.putExtra("project_id", project_id);
                // Only read-only mode adds "message"; when the key is absent, the screen is in its
                // editable mode.
                if (show_id.equals("true")) intent.putExtra("message", "1");
                registerResult.launch(intent);
            }
        } else if (module.equals("材料管控")) {
            // Three redirect values are handled here; any other redirect for this module launches
            // nothing.
            if (redirect.equals("材料追踪详情")) {
                String code = getStrVal(item, "code");
                String project_name = getStrVal(item, "project_name");
                String address = getStrVal(item, "address");
                JSONArray duty = getJSONArrayVal(item, "duty");
                //材料追踪列表---进入详情
                Intent intent = new Intent(act, material_control_details_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("project_name", project_name);
                intent.putExtra("address", address);
                intent.putExtra("global_id", global_id);
                // The duty array travels as its JSON text, so the receiving screen must parse it
                // back.
                intent.putExtra("duty", duty.toString());
                intent.putExtra("mType", "");
                intent.putExtra("show_button", true);//标志参数,必须有
                // Only read-only mode sets auth; in edit mode the key is absent from the intent.
                if (show_id.equals("true")) {
                    intent.putExtra("auth", "R");
                }
                registerResult.launch(intent);
            } else if (redirect.equals("e购下单")) {
                String auth = show_id.equals("true") ? "R" : getAuth(item, "95");
                Intent intent = new Intent(act, Commodity_list_Activity.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("auth", auth);
                intent.putExtra("project_id", project_id);
                registerResult.launch(intent);
            } else if (redirect.equals("e购跟踪")) {
                String ordersn = getStrVal(item, "ordersn");
                String type = getStrVal(item, "mtype");
                // Only an exact "标准品" opens the buy-order screen. Any other mtype, including an
                // empty one, opens the custom-order screen.
                if (type.equals("标准品")) {
                    Intent intent = new Intent(act, BuyOrderDetailsActivity.class);
                    intent.putExtra("ordersn", ordersn);
                    if (show_id.equals("true"))
                        intent.putExtra("show_button", false);
                    registerResult.launch(intent);
                } else {
                    Intent intent = new Intent(act, CustOrderDetailsActivity.class);
                    intent.putExtra("ordersn", ordersn);
                    if (show_id.equals("true"))
                        intent.putExtra("show_button", false);
                    registerResult.launch(intent);
                }
            }
        } else if (module.equals("变更洽商")) {
            String code = getStrVal(item, "code");
            Intent intent = new Intent(act, ChangeDetailsActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_id);
            if (show_id.equals("true"))
                intent.putExtra("message", "1");
            registerResult.launch(intent);
        } else if (module.equals("问题提报") || module.equals("销项整改")) {
            String code = getStrVal(item, "code");
            Intent intent = new Intent(act, Look_question_Activity.class);
            intent.putExtra("code", code);
            intent.putExtra("xm_id", project_id);
            if (show_id.equals("true"))
                intent.putExtra("message", "1");
            registerResult.launch(intent);
        } else if (module.equals("过程验收")) {
            String main_id = getStrVal(item, "main_id");

            // Declared once so that a single launch after the if-chain covers all three cases. The
            // final else catches every redirect except the two named ones.
            Intent intent;
            if (redirect.equals("新过程验收详情")) {
                intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("main_id", main_id);
                if (show_id.equals("true"))
                    intent.putExtra("displayButton", false);
            } else if (redirect.equals("销项整改详情")) {
                String code = getStrVal(item, "code");
                intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", project_id);
                if (show_id.equals("true"))
                    intent.putExtra("message", "1");
            } else {
                intent = new Intent(act, Quality_acceptance_details_Activity.class);
                intent.putExtra("global_id", global_id);
                // This screen takes a boolean show_button, the inverse of read-only mode, instead
                // of a message flag.
                intent.putExtra("show_button", !show_id.equals("true"));
                intent.putExtra("main_id", main_id);
            }
            registerResult.launch(intent);
        } else if (module.equals("竣工验收")) {
            // Read once for every redirect here, though only the two detail screens and the
            // rectification screen use it.
            JSONArray duty = getJSONArrayVal(item, "duty");
            if (redirect.equals("新完工验收详情")) {
                String main_id = getStrVal(item, "main_id");
                Intent intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("main_id", main_id);
                if (show_id.equals("true"))
                    intent.putExtra("displayButton", false);
                registerResult.launch(intent);
            } else if (redirect.equals("销项整改详情")) {
                String code = getStrVal(item, "code");
                Intent intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", project_id);
                if (show_id.equals("true"))
                    intent.putExtra("message", "1");
                registerResult.launch(intent);
            } else if (redirect.equals("申请验收")) {
                //点击申请验收,进入申请验收页面
                Intent intent = new Intent(act, ApplyForAcceptanceActivity.class);
                // This branch ignores show_id, so it opens the same way in read-only mode.
                intent.putExtra("type", "完工验收");
                intent.putExtra("tag", "申请验收");
                intent.putExtra("global_id", global_id);
                registerResult.launch(intent);
            } else if (redirect.equals("完工验收详情")) {
                //待办列表--完工验收详情
                String code = getStrVal(item, "code");
                // Same screen as the "竣工验收详情" branch below; the two differ only in the type extra.
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("type", "完工验收");// 完工验收
                intent.putExtra("global_id", global_id);
                intent.putExtra("showRight", "true");
                if (show_id.equals("true"))
                    intent.putExtra("message", "1");    //代办过来进入只读模式
                registerResult.launch(intent);
            } else if (redirect.equals("整改详情")) {
                //待办列表 整改详情
                String id = getStrVal(item, "id");
                Intent intent = new Intent(act, CompletionAcceptanceDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("global_id", global_id);
                if (show_id.equals("true")) intent.putExtra("message", "1");    //代办过来进入只读模式
                registerResult.launch(intent);
            } else if (redirect.equals("竣工验收详情")) {
                String code = getStrVal(item, "code");
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("type", "竣工验收");
                intent.putExtra("global_id", global_id);
                intent.putExtra("showRight", "true");
                if (show_id.equals("true"))
                    intent.putExtra("message", "1");    //代办过来进入只读模式
                registerResult.launch(intent);
            }

        } else if (module.equals("结算管理")) {
            // Duty and code are read once for all three settlement redirects; only the
            // final-settlement screen uses duty.
            JSONArray duty = getJSONArrayVal(item, "duty");
            String code = getStrVal(item, "code");
            if (redirect.equals("竣工结算详情")) {
                Intent intent = new Intent(act, CompletionSettlementDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("project_id", project_id);
                intent.putExtra("global_id", global_id);
                intent.putExtra("duty", duty.toString());
                if (show_id.equals("true")) intent.putExtra("message", "1");//代办过来进入只读模式
                registerResult.launch(intent);
            } else if (redirect.equals("劳务结算确认书详情")) {
                // No read-only flag is passed here, so show_id has no effect on this screen.
                Intent intent = new Intent(act, SettlementConfirmationBookActivity.class);
                intent.putExtra("code", code);
                registerResult.launch(intent);
            } else if (redirect.equals("结算资料初审详情")) {
                Intent intent = new Intent(act, PreliminaryHearingActivity.class);
                intent.putExtra("code", code);
                if (show_id.equals("true")) intent.putExtra("message", "1");//代办过来进入只读模式
                registerResult.launch(intent);
            }
        } else if (redirect.equals("项目评价")) {
            String auth;
            // A non-empty static permission held by ProjectWorkTableActivity takes priority over
            // the item's permission for id "104". Read-only mode overrides both with "R".
            if (ProjectWorkTableActivity.projectEvaluationAuth.isEmpty()) {
                auth = show_id.equals("true") ? "R" : getAuth(item, "104");
            } else {
                auth = show_id.equals("true") ? "R" : ProjectWorkTableActivity.projectEvaluationAuth;
            }
            postEvaluateItems(global_id, auth);
        }
    }

    /**
     * 通过对应的id 获取当前模块权限, 无权限时显示 ""
     *
     * @param item 接口源数据
     * @param id   对应权限id
     * @return 返回当前模块权限
     */
    private String getAuth(JSONObject item, String id) {
        // Scans the item's "auth" array in order and returns the "auth" of the first entry whose
        // id equals the given id; later duplicates are ignored, and no match returns "". Example:
        // with [{id:"88",auth:"RW"}], id "88" gives "RW" and id "95" gives "".
        JSONArray jsonArray = getJSONArrayVal(item, "auth");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = null;
            try {
                json = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
            }
            String authId = getStrVal(json, "id");
            if (authId.equals(id)) {
                return getStrVal(json, "auth");
            }
        }
        return "";
    }

    /**
     * Asks the server for the user's construction enterprise id, then opens one of two bid screens
     * with it. Redirects other than the two named ones open nothing.
     */
    private void GetMyConEid(String redirect, String bid_id, String status, boolean show_button) {
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postMyConEid("V3En.Bid.GetMyConEid");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code = getCode_result(bodyString);
                // Only "200" proceeds to navigation. "10101" signs the user out, and any other
                // code shows the server's message.
                if (code.equals("200")) {
                    String constructionId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        // The "data" field is read as a string. If parsing throws, constructionId
                        // stays "" and the screen still opens with that value.
                        constructionId = jsonObject.getString("data");
                    } catch (JSONException e) {
                    }
                    if (redirect.equals("预招标详情")) {
                        //待办进入详情
                        Intent intent = new Intent(act, TendersPreDetailsActivity.class);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId", constructionId);//标志参数,必须有
                        intent.putExtra("show_button", show_button);
                        registerResult.launch(intent);

                    } else if (redirect.equals("招标详情")) {
                        //待办进入详情
                        Intent intent = new Intent(act, TendersDetailsActivity.class);
                        // The item's status is sent as "type". This screen receives no read-only
                        // flag, unlike the pre-tender screen above.
                        intent.putExtra("type", status);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId", constructionId);//标志参数,必须有
                        registerResult.launch(intent);
                    }
                } else if (code.equals("10101")) {
                    // Clears stored preferences, finishes the tracked activities and then starts
                    // the login screen, in that order.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, getCode_msg(bodyString));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Loads evaluation items for the project, passing a fixed "2". It then opens the evaluation
     * details as "施工方" with the partner_eid of the first returned item.
     */
    private void postEvaluateItems(String globalProjectId, String auth) {
        // The loading dialog shown here is dismissed in both onResponse and onFailure.
        Util.showdialog(act, "");
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3En_Evaluate_Items("V3En.Evaluate.Items", globalProjectId, "2");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code = getCode_result(bodyString);
                // Dismissed before branching so that every response code clears the dialog.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(bodyString);
                    } catch (JSONException ignored) {
                    }
                    JSONArray jsonArray = getJSONArrayVal(jsonObject, "data");
                    String partner_eid = "";
                    // Only element 0 is read. An empty data array leaves partner_eid as "" and the
                    // screen still opens.
                    if (jsonArray.length() != 0) {
                        try {
                            JSONObject itemObject = jsonArray.getJSONObject(0);
                            partner_eid = itemObject.getString("partner_eid");
                        } catch (JSONException ignored) {

                        }
                    }
                    Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
                    intent.putExtra("type", "施工方");
                    intent.putExtra("global_id", globalProjectId);
                    intent.putExtra("partner_eid", partner_eid);
                    intent.putExtra("auth", auth);//权限
                    registerResult.launch(intent);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, getCode_msg(bodyString));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 启动待办操作成功
     */
    public void startOperationSuccess() {
        // Raises the static success flag, then opens the success screen with the project id and
        // bid marker that the last ActivityJump stored.
        setOperationSuccess();
        Intent intent = new Intent(act, backlogOperationSuccessActivity.class);
        intent.putExtra("global_id", MyApplication.global_project_idBacklog);
        intent.putExtra("isBacklogBid", MyApplication.isBacklogBid);
        act.startActivity(intent);
    }

    /**
     * Static so callers without an instance can raise the same flag. It only ever sets true;
     * nothing here clears it.
     */
    public static void setOperationSuccess() {
        MyApplication.backlogOperationSuccess = true;
    }
}
