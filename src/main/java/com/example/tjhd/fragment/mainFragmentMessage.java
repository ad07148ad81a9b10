/*
 * Shows the user's messages in a paged list fetched from User.Message.Items, filtered by the
 * current type, warning, project and keyword, and opens the detail screen named by each tapped
 * message's "redirect" field. A filter change, pull-to-refresh, the fragment being shown again or
 * a tap on the new-message banner each resets page, mData and readList and calls onMessageList
 * again. Load-more only raises page and appends. mData and readList are parallel lists indexed by
 * adapter position, and readnum, the count of unread rows loaded, goes to the host through
 * iFragmentCallback. MQTT events from EventBus either reload the list or raise a new-message
 * banner, but only when newer than the last list response.
 */
package com.example.tjhd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.fragment.adapter.MainMessageAdapter;
import com.example.tjhd.fragment.interf.IFragmentCallback;
import com.example.tjhd.fragment.message.Main_MessageDialog;
import com.example.tjhd.fragment.message.MessageProListActivity;
import com.example.tjhd.fragment.message.MessageSeachActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.mqtt.MqttMessageEvent;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_details_Activity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationListActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ConfirmOpeningDetailsActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.gantt.new_Gantt_chartActivity;
import com.example.tjhd.project_details.information.project_information_Activity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.module.module_project_Activity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutDetailsActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.quality_acceptance.activity.Quality_acceptance_details_Activity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.tjhd.project_details.settlementManagement.PreliminaryHearingActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementConfirmationBookActivity;
import com.example.tjhd.project_details.starts.Prj_starts_Activity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.tjhd_hy.project.model.WebGL_Activity;
import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class mainFragmentMessage extends BaseFragment implements OnRefreshLoadMoreListener {
  private View v;
  private RelativeLayout rela_message_allproject;
  private LinearLayout lin_message_clear,lin_message_screen,lin_message_seach,lin_messagelists,lin_newmessage;
  private TextView tx_message_screen,tx_message_seach,tx_newmessage,tx_message_allproject;
  private ImageView ima_message_screen;
  private SmartRefreshLayout swip_messagelist;
  /**
   * Launcher for the detail screens opened from a message. Whatever they return, the callback
   * registered in onCreate clears the enterprise id that the click handler set before launching.
   */
  private ActivityResultLauncher<Intent> registerResult;
  private RecyclerView recy_messagelist;
  private LinearLayoutManager managers;
  private Main_MessageDialog  main_messageDialog;
  private MainMessageAdapter mainMessageAdapter;
  /**
   * Message category sent as "type". "全部" together with warning_status false is the unfiltered
   * state, which greys the filter button; onHiddenChanged restores it.
   */
  private String type="全部";
  private Boolean warning_status=false;
  /**
   * -1 means no project filter, so onMessageList leaves the key out of the request. A project
   * picked in MessageProListActivity replaces it.
   */
  private int global_project_id=-1;
  private String keyword="";
  /**
   * page starts at 1 and perpage fixes 20 rows per request. count is used as a flag: 0 makes the
   * next request send count=true, after which it stays 1 until onHiddenChanged zeroes it. readnum
   * is the unread badge from loaded rows, mqqtnum the number of MQTT message.create events since
   * the last reset.
   */
  private int page=1,perpage=20,count=0,readnum=0,mqqtnum=0;
  /**
   * dates holds page 1's server timestamp as text and is sent as "date" with every later page.
   * ServerDate is the server's date string from the latest response, passed through to the
   * adapter.
   */
  private String dates,ServerDate="";
  /**
   * Server time of the last successful list response. onEvent ignores MQTT events that are not
   * newer than it, and onClearReadAll sends it as the cut-off for marking everything read.
   */
  private long timestamp;
  /**
   * Raw JSON text of each loaded message, in server order. readList holds the matching read_status
   * at the same index, so both lists are cleared and appended together everywhere in this class.
   */
  private ArrayList<String> mData = new ArrayList<>();
  private ArrayList<String> readList = new ArrayList<>();
  /**
   * Supplied by the host through setIFragmentCallback. List responses, read responses and MQTT
   * clean events all call it directly, so it has to be set before the first request returns.
   */
  private IFragmentCallback iFragmentCallback;
  private boolean isLoading ;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with no parent, so the root's layout params from the XML are not applied against a
    // container. The view is kept in v for initView to find its children.
    v = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_message, null);
    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy, so onEvent receives MQTT events for as long as the
    // fragment exists.
    EventBus.getDefault().register(this);
    // Registered in onCreate, before the fragment is started, as the result API requires. The
    // callback ignores the returned data and only resets the enterprise id to empty strings.
    registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
      MyApplication.setEnterpriseId("","");
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Order matters. initView finds the views and builds the adapter, initData sends the first
    // request whose callback uses that adapter, and initViewOper attaches listeners to the views
    // found.
    initView();
    initData();
    initViewOper();
  }
  private void initView(){
    rela_message_allproject=(RelativeLayout)v.findViewById(R.id.rela_message_allproject);
    lin_message_clear=(LinearLayout) v.findViewById(R.id.lin_message_clear);
    lin_message_screen=(LinearLayout) v.findViewById(R.id.lin_message_screen);
    tx_message_screen=(TextView)v.findViewById(R.id.tx_message_screen);
    ima_message_screen=(ImageView)v.findViewById(R.id.ima_message_screen);
    lin_message_seach=(LinearLayout) v.findViewById(R.id.lin_message_seach);
    tx_message_seach=(TextView)v.findViewById(R.id.tx_message_seach);
    swip_messagelist=(SmartRefreshLayout)v.findViewById(R.id.swip_messagelist);
    // The fragment handles both pull-to-refresh (onRefresh) and auto load-more (onLoadMore) for
    // this list.
    swip_messagelist.setOnRefreshLoadMoreListener(this);
    swip_messagelist.setEnableAutoLoadMore(true);
    swip_messagelist.setEnableRefresh(true);

    recy_messagelist=(RecyclerView)v.findViewById(R.id.recy_messagelist);
    lin_newmessage=(LinearLayout) v.findViewById(R.id.lin_newmessage);
    tx_newmessage=(TextView)v.findViewById(R.id.tx_newmessage);
    tx_message_allproject=(TextView)v.findViewById(R.id.tx_message_allproject);

    managers = new LinearLayoutManager(getActivity());
    recy_messagelist.setLayoutManager(managers);
    recy_messagelist.setHasFixedSize(true);//使RecyclerView保持固定的大小
    recy_messagelist.setNestedScrollingEnabled(false);
    mainMessageAdapter = new MainMessageAdapter(getActivity());
    // Starts the adapter with null lists and the still-empty ServerDate. The first successful load
    // replaces them.
    mainMessageAdapter.updataList(null,null,ServerDate);
    recy_messagelist.setAdapter(mainMessageAdapter);
    lin_messagelists=(LinearLayout) v.findViewById(R.id.lin_messagelists);
  }
  private void initData(){
    onMessageList();
  }
  private void initViewOper(){
    // Each tap sends the read request for mrid, parses the message content and opens the screen
    // chosen by an exact string match on "redirect". A value that matches no branch only marks the
    // message read.
    mainMessageAdapter.setOnItemClickListener(new MainMessageAdapter.OnItemClickListener() {
      @Override
      public void onClick(int position, String content,String mrid) {
        // Asynchronous: the navigation below does not wait for the server to confirm the read.
        onClearRead(position,content,mrid);
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(content);
        } catch (JSONException e) {
        }
        String redirect = Utils_Json.getStrVal(jsonObject, "redirect");
        String global_project_id = Utils_Json.getStrVal(jsonObject, "global_project_id");
        String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
        String eid = Utils_Json.getStrVal(jsonObject, "eid");
        String enterprise_id = Utils_Json.getStrVal(jsonObject, "enterprise_id");
        String project_id = Utils_Json.getStrVal(jsonObject, "project_id");
        String code = Utils_Json.getStrVal(jsonObject, "code");
        String duty = Utils_Json.getStrVal(jsonObject, "duty");
        String pkid = Utils_Json.getStrVal(jsonObject, "id");
        // Set before launching so the detail screen works in the message's enterprise. The
        // registerResult callback clears it when that screen returns.
        MyApplication.setEnterpriseId(enterprise_id,eid);
        // Each branch passes extras read straight from the message JSON (code, id as pkid,
        // project_id, global_project_id and others, as each target expects). Many branches also
        // add "message" as "1" or as true.
        if (redirect.equals("结算资料初审详情")){
          Intent intent=new Intent(getActivity(), PreliminaryHearingActivity.class);
          intent.putExtra("code",code);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if(redirect.equals("退押金详情") || redirect.equals("退保证金详情")){
          Intent intent=new Intent(getActivity(), RefundDetailsActivity.class);
          intent.putExtra("id",pkid);
          intent.putExtra("message",true);
          registerResult.launch(intent);
        }else if(redirect.equals("分包结算确认书详情")){
          Intent intent=new Intent(getActivity(), SettlementConfirmationBookActivity.class);
          intent.putExtra("code",code);
          registerResult.launch(intent);
        }else if(redirect.equals("催办结算联系函详情")){
          Intent intent=new Intent(getActivity(), ContactLetterActivity.class);
          intent.putExtra("code",code);
          intent.putExtra("title","催办结算联系函");
          registerResult.launch(intent);
        }else if(redirect.equals("请款详情")){
          Intent intent=new Intent(getActivity(), RequestPayoutDetailsActivity.class);
          intent.putExtra("id",pkid);
          intent.putExtra("message",true);
          registerResult.launch(intent);
        }else if(redirect.equals("收款管理详情") || redirect.equals("发票管理详情")
          || redirect.equals("押金详情") || redirect.equals("保证金详情") || redirect.equals("扣质保金详情")){
          // Maps the redirect to the type extra of CollectMoneyDetailsActivity. Examples: "收款管理详情"
          // gives "收款", "扣质保金详情" gives "扣款", and both deposit variants keep the default "保证金".
          String type="保证金";
          switch (redirect){
            case "收款管理详情":
              type="收款";
              break;
            case "发票管理详情":
              type="发票";
              break;
            case "押金详情":
              type="保证金";
              break;
            case "保证金详情":
              type="保证金";
              break;
            case "扣质保金详情":
              type="扣款";
              break;
          }
          Intent intent=new Intent(getActivity(), CollectMoneyDetailsActivity.class);
          intent.putExtra("type",type);
          intent.putExtra("id",pkid);
          intent.putExtra("message",true);
          registerResult.launch(intent);
        }else if(redirect.equals("项目信息")){
          Intent intent=new Intent(getActivity(), project_information_Activity.class);
          intent.putExtra("global_project_id",global_project_id);
          intent.putExtra("titleName",redirect);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("项目评价")){
          // Only this branch reads partner_eid and the message's own "type", and it passes the
          // global id under the key "global_id".
          String partner_eid = Utils_Json.getStrVal(jsonObject, "partner_eid");
          Intent intent = new Intent(getActivity(), project_evaluation_list_details_Activity.class);
          intent.putExtra("type", Utils_Json.getStrVal(jsonObject, "type"));
          intent.putExtra("partner_eid", partner_eid);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("project_id", project_id);
          intent.putExtra("auth", "R");
          registerResult.launch(intent);
        } else if(redirect.equals("项目模型")){
          Intent intent=new Intent(getActivity(), WebGL_Activity.class);
          // Builds the model page address from the message's project_id, the stored uid and access
          // token as query parameters, the app device source and role R.
          String url = "https://modeling.app.example/main.html?proId=" + project_id + "&uid=" + Utils_Sp.get_uid(getActivity()) + "&token=" + Token_Utils.get_access_token(getActivity()) + "&device_source=app&role=R";
          intent.putExtra("url", url);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if(redirect.equals("资料管理")){
          Intent intent = new Intent(getActivity(), module_project_Activity.class);
          intent.putExtra("type", "102");
          intent.putExtra("titleName", "资料管理");
          intent.putExtra("project_id", project_id);
          intent.putExtra("project_name", project_name);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("auth", "R");
          registerResult.launch(intent);
        }else if(redirect.equals("踏勘列表")){
          Intent intent = new Intent(getActivity(), SurveyManagementActivity.class);
          intent.putExtra("titleName", "踏勘管理");
          intent.putExtra("xm_id", project_id);
          intent.putExtra("auth", "R");
          registerResult.launch(intent);
        }else if(redirect.equals("踏勘报告")){
          Intent intent = new Intent(getActivity(), SurveyManagementActivity.class);
          intent.putExtra("titleName", "踏勘管理");
          intent.putExtra("xm_id", project_id);
          intent.putExtra("auth", "R");
          registerResult.launch(intent);
        }else if (redirect.equals("中标详情")){
          String bid_id = Utils_Json.getStrVal(jsonObject, "bid_id");
          // The bid screen also needs the user's construction id, so navigation waits for
          // onGetMyConEid's response.
          onGetMyConEid(bid_id);
        }else if (redirect.equals("施工日志详情")){
          String date = Utils_Json.getStrVal(jsonObject, "date");
          Intent intent = new Intent(getActivity(), Construction_of_the_log_details_Activity.class);
          intent.putExtra("date", date);
          intent.putExtra("project_id", project_id);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("进度看板")){
          String address = Utils_Json.getStrVal(jsonObject, "address");
          Intent intent = new Intent(getActivity(), new_Gantt_chartActivity.class);
          intent.putExtra("xm_id", project_id);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("project_name", project_name);
          intent.putExtra("address", address);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if(redirect.equals("材料追踪详情")){
          String address = Utils_Json.getStrVal(jsonObject, "address");
          Intent intent = new Intent(getActivity(), material_control_details_Activity.class);
          intent.putExtra("code", code);
          intent.putExtra("project_name", project_name);
          intent.putExtra("address", address);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("duty", duty);
          intent.putExtra("mType", "");
          intent.putExtra("auth", "R");
          registerResult.launch(intent);
        }else if (redirect.equals("e购下单")){
          Intent intent = new Intent(getActivity(), Commodity_list_Activity.class);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("auth", "R");
          intent.putExtra("project_id", project_id);
          registerResult.launch(intent);
        }else if (redirect.equals("e购跟踪")){
          String ordersn = Utils_Json.getStrVal(jsonObject, "ordersn");
          String mtype = Utils_Json.getStrVal(jsonObject, "mtype");
          // Only "标准品" opens the standard-order detail. Any other mtype, including an empty one,
          // opens the custom-order detail. Both hide the action buttons.
          if (mtype.equals("标准品")){
            Intent intent = new Intent(getActivity(), BuyOrderDetailsActivity.class);
            intent.putExtra("ordersn", ordersn);
            intent.putExtra("show_button", false);
            registerResult.launch(intent);
          }else {
            Intent intent = new Intent(getActivity(), CustOrderDetailsActivity.class);
            intent.putExtra("ordersn", ordersn);
            intent.putExtra("show_button", false);
            registerResult.launch(intent);
          }
        }else if (redirect.equals("变更洽商详情")){
          Intent intent = new Intent(getActivity(), ChangeDetailsActivity.class);
          intent.putExtra("code", code);
          intent.putExtra("project_id", project_id);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("问题提报详情")){
          Intent intent = new Intent(getActivity(), Look_question_Activity.class);
          intent.putExtra("code", code);
          intent.putExtra("xm_id", project_id);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("销项整改详情")){
          Intent intent = new Intent(getActivity(), Look_question_Activity.class);
          intent.putExtra("code", code);
          intent.putExtra("xm_id", project_id);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("过程验收详情")){
          String main_id = Utils_Json.getStrVal(jsonObject, "main_id");
          Intent intent = new Intent(getActivity(),Quality_acceptance_details_Activity.class);
          intent.putExtra("main_id",main_id);
          intent.putExtra("global_id",global_project_id);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("新过程验收详情") || redirect.equals("新完工验收详情")){
          String main_id = Utils_Json.getStrVal(jsonObject, "main_id");
          Intent intent = new Intent(getActivity(), processAcceptanceDetailsActivity.class);
          intent.putExtra("project_id", project_id);
          intent.putExtra("main_id",main_id);
          intent.putExtra("displayButton",false);
          registerResult.launch(intent);
        }else if (redirect.equals("竣工验收详情")){
          Intent intent = new Intent(getActivity(), AcceptanceRectificationDetailsActivity.class);
          intent.putExtra("code", code);
          intent.putExtra("type", "竣工验收详情");
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("duty", duty);
          intent.putExtra("showRight", "false");
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("完工验收详情")){
          Intent intent = new Intent(getActivity(), AcceptanceRectificationDetailsActivity.class);
          intent.putExtra("code", code);
          intent.putExtra("type", "完工验收详情");
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("duty", duty);
          intent.putExtra("showRight", "false");
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("整改详情")){
          Intent intent = new Intent(getActivity(), CompletionAcceptanceDetailsActivity.class);
          intent.putExtra("id", pkid);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("duty", duty);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("整改列表")){
          String status = Utils_Json.getStrVal(jsonObject, "status");
          Intent intent = new Intent(getActivity(), AcceptanceRectificationListActivity.class);
          intent.putExtra("status", status);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("duty", duty);
          intent.putExtra("project_name", project_name);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("竣工结算详情")){
          Intent intent = new Intent(getActivity(), CompletionSettlementDetailsActivity.class);
          intent.putExtra("code", code);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("duty", duty);
          intent.putExtra("project_id", project_id);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("确认金额详情")){
          // This local type shadows the category filter field and only feeds the extra.
          String type = Utils_Json.getStrVal(jsonObject, "type");
          Intent intent = new Intent(getActivity(), ConfirmOpeningDetailsActivity.class);
          intent.putExtra("code", code);
          intent.putExtra("type", type);
          intent.putExtra("message","1");
          registerResult.launch(intent);
        }else if (redirect.equals("开工令")) {
          Intent intent = new Intent(getActivity(), Prj_starts_Activity.class);
          intent.putExtra("global_id", global_project_id);
          intent.putExtra("auth", "R");
          intent.putExtra("titleName", "开工令");
          registerResult.launch(intent);
        }else if (redirect.equals("撤回")){
          Util.showToast(getActivity(), "此单据已撤回");
        }else if(redirect.equals("处罚详情")){
          Intent intent = new Intent(getActivity(), penalizeDetailsActivity.class);
          intent.putExtra("item_id", pkid);
          registerResult.launch(intent);
        }
      }

    });

    // The project picker and the keyword search both use request code 444411, so onActivityResult
    // handles their results in one branch.
    rela_message_allproject.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MessageProListActivity.class);
        intent.putExtra("keyword", keyword);
        startActivityForResult(intent, 444411);
      }
    });
    lin_message_clear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Asks for confirmation. Only the "是" button value triggers onClearReadAll.
        Util.show_button_Dialog(getActivity(), "是否清空全部未读消息", "是", "否", "");
        Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
          @Override
          public void onButtonClick(String value) {
            if (value.equals("是")) {
              onClearReadAll();
            }
          }
        });
      }
    });
    //筛选按钮
    lin_message_screen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is built from the current type and warning_status, so it opens showing the
        // active filter. Back and outside touches can't dismiss it, so it closes only through its
        // own controls.
        main_messageDialog = new Main_MessageDialog(getActivity(), type, warning_status);
        main_messageDialog.setCancelable(false);
        main_messageDialog.setCanceledOnTouchOutside(false);
        main_messageDialog.show();
        main_messageDialog.setOnMyClickListener(new Main_MessageDialog.OnMyClickListener() {
          @Override
          public void onMyClick(String content, boolean warning_status1) {
            type = content;
            warning_status = warning_status1;
            // Grey text and icon mean no filter. Any other category, or the warning flag being
            // set, turns them blue.
            if (type.equals("全部") && warning_status == false){
              tx_message_screen.setTextColor(Color.parseColor("#666666"));
              ima_message_screen.setBackgroundResource(R.drawable.message_scr_no);
            }else{
              tx_message_screen.setTextColor(Color.parseColor("#409DFE"));
              ima_message_screen.setBackgroundResource(R.drawable.message_scr_yes);
            }
            // Restarts from page 1 and empties both lists before the request, so the response
            // replaces the rows instead of appending. count is left as it is, so count=true is not
            // sent again.
            page = 1;
            mData.clear();
            readList.clear();
            onMessageList();
          }
        });
        // Widens the dialog window to the full display width and parent height over a transparent
        // background. The attributes are applied after show().
        Window dialogWindow = main_messageDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = main_messageDialog.getWindow().getAttributes();
        lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
      }
    });
    //搜索按钮
    lin_message_seach.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MessageSeachActivity.class);
        intent.putExtra("seachtype", "text");
        intent.putExtra("keyword", keyword);
        startActivityForResult(intent, 444411);
      }
    });

    // Tapping the new-message banner hides it, zeroes both counters and reloads page 1, which
    // brings in the messages announced over MQTT.
    lin_newmessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lin_newmessage.setVisibility(View.GONE);
        readnum=0;
        mqqtnum=0;
        page = 1;
        mData.clear();
        readList.clear();
        onMessageList();
      }
    });

  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any 444411 result reloads page 1, even a cancel. Only RESULT_OK updates the keyword, and the
    // project filter and label only when type is "project". A missing global_project_id extra
    // reads as 0, which is not -1 and so is sent as a filter.
    if (requestCode == 444411){
      if (resultCode == Activity.RESULT_OK) {
        keyword = data.getStringExtra("keyword");
        tx_message_seach.setText(keyword);
        String type = data.getStringExtra("type");
        // A search result keeps any project filter already set. Only the picker's "project" answer
        // changes global_project_id.
        if (type.equals("project")){
          global_project_id = data.getIntExtra("global_project_id", 0);
          String name = data.getStringExtra("project_name");
          tx_message_allproject.setText(name);
        }
      }
      page = 1;
      mData.clear();
      readList.clear();
      onMessageList();
    }else if (requestCode == 445566){
      // This request code only clears the enterprise id, as the registerResult callback does.
      MyApplication.setEnterpriseId("","");
    }
  }
  private void onMessageList(){
    // Example request for page 2 with default filters: type "全部", warning_status false, keyword
    // "", page 2, date set to the dates text from page 1, and perpage 20. global_project_id is
    // added only when it isn't -1.
    Map<String, Object> map = new HashMap<>();
    map.put("type", type);
    map.put("warning_status", warning_status);
    if (global_project_id != -1){
      map.put("global_project_id", global_project_id);
    }
    map.put("keyword", keyword);
    map.put("page", page);
    // Every later page sends the same moment, captured when page 1 loaded.
    if (page != 1){
      map.put("date", dates);
    }
    map.put("perpage", perpage);
    // the total count is only requested on the first load after a reset
    if (count == 0){
      count = 1;
      map.put("count",true);
    }
    Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postUser_Message("User.Message.Items", map);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String json = responseCode.getBodyString(response);
        String code_result = Utils_Json.getCode_result(json);
        // 200 is success. 10101 logs the user out: stored preferences are deleted, the tracked
        // activities are finished and the login screen starts. Any other code shows the server's
        // message as a toast.
        if (code_result.equals("200")){
          try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject objectData = jsonObject.getJSONObject("data");
            // ServerDate and timestamp are overwritten by every successful response, load-more
            // pages included.
            ServerDate = Utils_Json.getStrVal(objectData, "date");
            timestamp = objectData.getLong("timestamp");
            JSONArray jsonArray = objectData.getJSONArray("items");
            // readnum grows here; page 1 starts it afresh, so a reload never counts a row twice.
            if (page == 1) readnum = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject data = jsonArray.getJSONObject(i);
              // read_status "0" counts as unread. Any other value is stored unchanged and treated
              // as read here.
              String readStatus = data.getString("read_status");
              if (readStatus.equals("0")){
                readnum=readnum+1;
              }
              // Each item is kept as JSON text, and the adapter and click handler parse it again.
              mData.add(String.valueOf(jsonArray.get(i)));
              readList.add(readStatus);
            }
          } catch (JSONException e) {
          }
        if (page == 1){
          // Only page 1 sets dates. Example: a page 1 response with timestamp 12345 sets dates to
          // "12345", which pages 2, 3 and so on then send as "date".
          dates = String.valueOf(timestamp);
        }
          // The badge counts unread rows among those loaded so far. Rows on pages not yet loaded
          // are not included.
          iFragmentCallback.sendMsgToActivity("消息",readnum);
          // With no rows at all, the empty view replaces the list and the adapter is left as it
          // was.
          if (mData.size()>0){
            lin_messagelists.setVisibility(View.GONE);
            recy_messagelist.setVisibility(View.VISIBLE);
            mainMessageAdapter.updataList(mData, readList,ServerDate);
          }else {
            lin_messagelists.setVisibility(View.VISIBLE);
            recy_messagelist.setVisibility(View.GONE);
          }
        }else if (code_result.equals("10101")) {
          Utils_Sp.DeleteAll(getActivity());
          ActivityCollectorTJ.finishAll(getActivity());//注销清空所有的Token
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivity(intent);
        }
        else {
          String msg = Utils_Json.getCode_msg(json);
          Util.showToast(getActivity(), msg);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }

  /**
   * Posts the last response's timestamp to User.Message.ReadAll. When the server answers true, it
   * marks every loaded row read locally and resets readnum.
   */
  private void onClearReadAll(){
    // The pattern is formatted in the device's default time zone, from the millisecond value in
    // timestamp.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
    Date d1 = new Date(timestamp);
    String t1 = sdf.format(d1);
    Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postUser_Clear_ReadAll("User.Message.ReadAll", t1);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String json = responseCode.getBodyString(response);
        String code_result = Utils_Json.getCode_result(json);
        if (code_result.equals("200")){
          try {
            JSONObject jsonObject = new JSONObject(json);
            boolean data = jsonObject.getBoolean("data");
            if (data) {
              Util.showToast(getActivity(),"全部消息标为已读");
              // Rows are overwritten in place, so each index in readList still matches the same
              // row in mData.
              for (int i = 0;i<readList.size();i++){
                readList.set(i,"1");
              }
              mainMessageAdapter.updataList(mData, readList,ServerDate);
              readnum=0;
              // The badge becomes mqqtnum rather than 0, so messages announced over MQTT but not
              // yet loaded stay counted.
              iFragmentCallback.sendMsgToActivity("消息",mqqtnum);
            }
          } catch (JSONException e) {
            JSONArray objectData = new JSONArray();
          }
        }else if (code_result.equals("10101")) {
          Utils_Sp.DeleteAll(getActivity());
          ActivityCollectorTJ.finishAll(getActivity());//注销清空所有的Token
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivity(intent);
        }
        else {
          String msg = Utils_Json.getCode_msg(json);
          Util.showToast(getActivity(), msg);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }
  //消息列表牌站点击设置已读
  private void onClearRead(int position ,String json,String mrid){
    // Posts the mrid handed over by the adapter to User.Message.Read. position is only used once
    // the server answers.
    Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postUser_Message_Read("User.Message.Read", mrid);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String json = responseCode.getBodyString(response);
        String code_result = Utils_Json.getCode_result(json);
        if (code_result.equals("200")){
          try {
            JSONObject jsonObject = new JSONObject(json);
            boolean boolan = jsonObject.getBoolean("data");
            if (boolan){
              // Row and badge change only when the server returns true. A false or failed call
              // leaves the message unread.
              // Reduces the badge by one for a row that was unread. readnum is recounted from the
              // server on the next reset.
              if (readList.get(position).equals("0")) readnum=readnum-1;
              // The decrement above checks the old value first, so a repeat tap does not lower the
              // count twice. Example: readnum 3, tap an unread row and it becomes 2; tap the same
              // row again and it stays 2.
              readList.set(position,"1");
              mainMessageAdapter.updataList(mData, readList,ServerDate);
              iFragmentCallback.sendMsgToActivity("消息",readnum);
            }
          } catch (JSONException e) {
            JSONArray objectData = new JSONArray();
          }
        }   else if (code_result.equals("10101")) {
          Utils_Sp.DeleteAll(getActivity());
          ActivityCollectorTJ.finishAll(getActivity());//注销清空所有的Token
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivity(intent);
        }else {
          String msg = Utils_Json.getCode_msg(json);
          Util.showToast(getActivity(), msg);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }
  private void onGetMyConEid(String bid_id){
    // Fetches the user's construction id from V3En.Bid.GetMyConEid and only then opens the bid
    // detail with both ids. Any error code or parse failure leaves the bid screen unopened.
    Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postMyConEid("V3En.Bid.GetMyConEid");
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String json = responseCode.getBodyString(response);
        String code_result = Utils_Json.getCode_result(json);
        if (code_result.equals("200")){
          try {
            JSONObject jsonObject = new JSONObject(json);
            // data is read with getString and passed on unchanged as the constructionId extra.
            String constructionId = jsonObject.getString("data");
            Intent intent = new Intent(getActivity(), TendersDetailsActivity.class);
            intent.putExtra("bid_id", bid_id);
            intent.putExtra("constructionId", constructionId);
            intent.putExtra("type","");
            intent.putExtra("message","1");
            registerResult.launch(intent);
          } catch (JSONException e) {

          }
        }else if (code_result.equals("10101")) {
          Utils_Sp.DeleteAll(getActivity());
          ActivityCollectorTJ.finishAll(getActivity());//注销清空所有的Token
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivity(intent);
        }
        else {
          String msg = Utils_Json.getCode_msg(json);
          Util.showToast(getActivity(), msg);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }
  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // finishRefresh stops the loading animation at once, not when the response arrives. Example:
    // after page 1 and two load-mores page is 3, and the new rows are appended.
    finishRefresh();
    page++;
    onMessageList();
  }
  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // Pull-to-refresh clears both counters and both lists and reloads page 1. It keeps the current
    // filters and does not reset count.
    finishRefresh();
    readnum=0;
    mqqtnum=0;
    page = 1;
    mData.clear();
    readList.clear();
    onMessageList();


  }
  private void finishRefresh(){
    // Ends whichever animation is running. Ending a refresh also hides the new-message banner,
    // since the reload fetches those messages.
    if (swip_messagelist.getState() == RefreshState.Refreshing){
      lin_newmessage.setVisibility(View.GONE);
      swip_messagelist.finishRefresh();
    }else if(swip_messagelist.getState() == RefreshState.Loading){
      swip_messagelist.finishLoadMore();
    }
  }
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Each time the fragment is shown again, every filter and its label go back to the defaults.
    // count is zeroed so the next request sends count=true again.
    if (!hidden) {
      lin_newmessage.setVisibility(View.GONE);
      readnum=0;
      mqqtnum=0;
      count = 0;
      page = 1;
      type = "全部";
      warning_status = false;
      global_project_id = -1;
      keyword = "";
      tx_message_seach.setText(keyword);
      tx_message_allproject.setText("全部项目");
      tx_message_screen.setTextColor(Color.parseColor("#666666"));
      ima_message_screen.setBackgroundResource(R.drawable.message_scr_no);
      mData.clear();
      readList.clear();
      onMessageList();
    }
  }


  public void setIFragmentCallback(IFragmentCallback iFragmentCallback) {
    this.iFragmentCallback = iFragmentCallback;
  }

  @Subscribe
  public void onEvent(MqttMessageEvent messageEvent) {
    String string = messageEvent.getMessage();
    JSONObject jsonObject = null;
    String event = "";
    String code = "";
    long timestamps = 0;
    try {
      jsonObject = new JSONObject(string);
      // Any parse failure leaves timestamps at 0, because the timestamp is read last. Before any
      // list response timestamp is 0 too, so such an event is dropped by the check below.
      event = jsonObject.getString("event");
      code = jsonObject.getString("code");
      timestamps = jsonObject.getLong("timestamp");
    } catch (JSONException e) {
    }
    // Events that are not newer than the timestamp of the last list response are ignored.
    if(timestamps > timestamp){
      // message.clean zeroes the MQTT count and the badge and reloads page 1. readnum is left
      // alone here because onMessageList restarts it from 0 for page 1.
      if (event.equals("message.clean")){
        lin_newmessage.setVisibility(View.GONE);
        mqqtnum=0;
        iFragmentCallback.sendMsgToActivity("消息",0);
        page = 1;
        mData.clear();
        readList.clear();
        onMessageList();
      }else if (event.equals("message.create")){
        lin_newmessage.setVisibility(View.VISIBLE);
        mqqtnum++;
        tx_newmessage.setText(mqqtnum + "条新消息");
      }
    }
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the register in onCreate, so a destroyed fragment no longer receives MQTT events.
    EventBus.getDefault().unregister(this);
  }
}
