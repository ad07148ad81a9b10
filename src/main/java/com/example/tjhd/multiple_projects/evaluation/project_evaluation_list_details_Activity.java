/*
 * Shows one partner unit's overall evaluation on a project and, when one exists, the current
 * user's own evaluation of it, all from a single detail request. initData reads the intent extras
 * and calls postEvaluateDetail; parsing then fills the header (name with a level badge, project
 * count, volume, average and per-dimension scores). After the header, parsing shows either the "my
 * evaluation" section with star ratings, label tags, text and images, or the add button. The
 * button first sends a completion check for the project, and only a 200 reply opens the
 * add-evaluation page. Returning from that page with RESULT_OK, or a pull-to-refresh, reloads the
 * details. The name field is state shared between parsing and the button handler.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.adapter.progress_list_acceptance_adapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class project_evaluation_list_details_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private TextView mTvTitle;
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mLinear;//信息
    private TextView mNameTv;//名称   星星
    private TextView mNumberTv;//参与项目数量:  5    承接体量: 10000 万元
    private FloatRatingBar mScoreFloat;//总评分
    private TextView mScoreNumberTv;//评分数字
    private TextView mContentTv;//进度: 4.9    质量: 4.9    服务: 4.9
    private LinearLayout mMyLinear;//我的评价
    private FloatRatingBar mJdFloat;
    private TextView mJdContentTv;
    private TagFlowLayout mJdTag;
    private FloatRatingBar mZlFloat;
    private TextView mZlContentTv;
    private TagFlowLayout mZlTag;
    private FloatRatingBar mFwFloat;
    private TextView mFwContentTv;
    private TagFlowLayout mFwTag;

    private TextView mDetailsTv;
    private LinearLayout mGridviewLinear;
    private NoScrollGridView mScrollGridView;
    private Button mButton;
    /**
     * Only a RESULT_OK return reloads the details; backing out of the add page leaves the screen
     * as it was.
     */
    private ActivityResultLauncher<Intent> registerResult;//界面返回刷新
    /**
     * Filled by parsing from the detail response and forwarded to the add-evaluation page. It
     * stays "" until the first successful load.
     */
    private String name = "";//名称
    private String type;//施工方、供应商评价
    private String global_id;//工程ID
    private String partner_eid;//合作单位ID
    /**
     * Compared with "RW" when no evaluation exists; only that value makes the add button visible.
     */
    private String auth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_list_details);
        // initView must come first, because initData sets mTvTitle and its request callback writes
        // into every view found here.
        initView();
        initData();
        initViewOper();
        // The launcher is registered in onCreate, as registerForActivityResult requires. It is
        // read only when the completion check succeeds, which is after a click.
        initResult();
    }

    /**
     * 评价提交成功返回后刷新详情
     */
    private void initResult() {
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK){
                postEvaluateDetail();
            }
        });
    }

    @Override
    public void initView() {
        ImageView mFinish = findViewById(R.id.activity_project_evaluation_list_details_finish);
        finishAct(mFinish);
        mLinear = findViewById(R.id.activity_project_evaluation_list_details_linear);
        mTvTitle = findViewById(R.id.activity_project_evaluation_list_details_title);

        mSmartRefresh = findViewById(R.id.activity_project_evaluation_list_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mNameTv = findViewById(R.id.activity_project_evaluation_list_details_name);
        mNumberTv = findViewById(R.id.activity_project_evaluation_list_details_number);
        mScoreFloat = findViewById(R.id.activity_project_evaluation_list_details_score_float);
        mScoreNumberTv = findViewById(R.id.activity_project_evaluation_list_details_score_number);
        mContentTv = findViewById(R.id.activity_project_evaluation_list_details_content);
        mMyLinear = findViewById(R.id.activity_project_evaluation_list_details_my_linear);
        mJdFloat = findViewById(R.id.activity_project_evaluation_list_details_my_jd_float);
        mJdContentTv = findViewById(R.id.activity_project_evaluation_list_details_my_jd_content);
        mJdTag = findViewById(R.id.activity_project_evaluation_list_details_my_jd_tag);
        mZlFloat = findViewById(R.id.activity_project_evaluation_list_details_my_zl_float);
        mZlContentTv = findViewById(R.id.activity_project_evaluation_list_details_my_zl_content);
        mZlTag = findViewById(R.id.activity_project_evaluation_list_details_my_zl_tag);
        mFwFloat = findViewById(R.id.activity_project_evaluation_list_details_my_fw_float);
        mFwContentTv = findViewById(R.id.activity_project_evaluation_list_details_my_fw_content);
        mFwTag = findViewById(R.id.activity_project_evaluation_list_details_my_fw_tag);
        mDetailsTv = findViewById(R.id.activity_project_evaluation_list_details_tv);
        mGridviewLinear = findViewById(R.id.activity_project_evaluation_list_details_gridview_linear);
        mScrollGridView = findViewById(R.id.activity_project_evaluation_list_details_gridview);
        mButton = findViewById(R.id.activity_project_evaluation_list_details_button);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        type = intent.getStringExtra("type");
        global_id = intent.getStringExtra("global_id");
        partner_eid = intent.getStringExtra("partner_eid");
        auth = intent.getStringExtra("auth");
        if(type.equals("施工方")){
            mTvTitle.setText("查看施工方评价");
        } else {
            mTvTitle.setText("查看供应商评价");
        }
        postEvaluateDetail();
    }

    /**
     * 评价详情
     */
    private void postEvaluateDetail(){
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        // The unit ID comes before the project ID here, the reverse of the order the list page
        // uses for its items call.
        Call<ResponseBody> call = service.postV3En_Evaluate_Detail("V3En.Evaluate.Detail",partner_eid,global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // The spinner and dialog are stopped before branching, so they end on success, on
                // error codes and on the login redirect alike.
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
                // A network failure keeps whatever the page already shows and shows no message.
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    private void parsing(String json) {
        // The information block is made visible only once a 200 response reaches this method.
        mLinear.setVisibility(View.VISIBLE);
        JSONObject res = null;
        try {
            res = new JSONObject(json).getJSONObject("data");//项目单位信息
        } catch (JSONException e) {}
        name = Utils_Json.getStrVal(res,"name");
        // The point_level value is passed to setNameText as its star argument: "1" and "2" each
        // pick their own badge, and any other value picks the third.
        String avatar = Utils_Json.getStrVal(res,"point_level");
        String projects = Utils_Json.getStrVal(res,"projects");
        String competence_key = Utils_Json.getStrVal(res,"competence_key");
        String avg_score = Utils_Json.getStrVal(res,"avg_score");
        String rw_score = Utils_Json.getStrVal(res,"rw_score");
        String zl_score = Utils_Json.getStrVal(res,"zl_score");
        String fw_score = Utils_Json.getStrVal(res,"fw_score");
        //名称
        setNameText(mNameTv, name, avatar);
        //参与项目数   承接	体量
        String number = "参与项目数量: " + projects + "    承接体量: " + competence_key;
        mNumberTv.setText(number);
        //评分星星
        mScoreFloat.setRate(Float.parseFloat(avg_score));
        //评分
        mScoreNumberTv.setText(Util.keepDecimal_one(avg_score) + "分");
        //评分内容
        String content = "进度: " + Util.keepDecimal_one(rw_score) + "    质量: " + Util.keepDecimal_one(zl_score) + "    服务: " + Util.keepDecimal_one(fw_score);
        mContentTv.setText(content);
        //我的评价
        JSONObject evaluate = null;
        try {
            // getJSONObject throws when "evaluate" is absent, JSON null or not an object. That
            // leaves evaluate null and selects the not-evaluated branch.
            evaluate = res.getJSONObject("evaluate");//我的评价
        } catch (JSONException e) {}
        if (evaluate == null){//未评价
            mMyLinear.setVisibility(View.GONE);
            // Any auth value other than "RW", an empty one included, hides the add button.
            mButton.setVisibility(auth.equals("RW") ? View.VISIBLE : View.GONE);
        } else {//已评价
            mMyLinear.setVisibility(View.VISIBLE);
            // Once an evaluation exists the add button is hidden, so this page offers no way to
            // add a second one.
            mButton.setVisibility(View.GONE);
            String rwScore = Utils_Json.getStrVal(evaluate,"rw_score");//进度星星
            String rwLabel = Utils_Json.getStrVal(evaluate,"rw_label");
            String zlScore = Utils_Json.getStrVal(evaluate,"zl_score");//质量星星
            String zlLabel = Utils_Json.getStrVal(evaluate,"zl_label");
            String fwScore = Utils_Json.getStrVal(evaluate,"fw_score");//服务星星
            String fwLabel = Utils_Json.getStrVal(evaluate,"fw_label");
            //进度星星分数
            mJdFloat.setRate(Float.parseFloat(rwScore));
            //进度星星分数描述
            mJdContentTv.setText(getType(Util.convertInt(rwScore)));
            //进度星星标签
            List<String> jdList = new ArrayList<>();
            // Labels arrive as one comma-separated string. For example, "a,b" becomes two tags and
            // "a" becomes one, while an empty string hides the tag row.
            if (rwLabel.isEmpty()){
                mJdTag.setVisibility(View.GONE);
            } else {
                if (rwLabel.contains(",")){
                    jdList = Arrays.asList(rwLabel.split(","));
                } else {
                    jdList.add(rwLabel);
                }
                mJdTag.setVisibility(View.VISIBLE);
                setTagFlowLayout(mJdTag, jdList);
            }

            //质量星星分数
            mZlFloat.setRate(Float.parseFloat(zlScore));
            //质量星星分数描述
            mZlContentTv.setText(getType(Util.convertInt(zlScore)));
            //质量星星标签
            List<String> zlList = new ArrayList<>();
            if (zlLabel.isEmpty()){
                mZlTag.setVisibility(View.GONE);
            }else {
                if (zlLabel.contains(",")){
                    zlList = Arrays.asList(zlLabel.split(","));
                } else {
                    zlList.add(zlLabel);
                }
                mZlTag.setVisibility(View.VISIBLE);
                setTagFlowLayout(mZlTag, zlList);
            }
            //服务星星分数
            mFwFloat.setRate(Float.parseFloat(fwScore));
            //服务星星分数描述
            mFwContentTv.setText(getType(Util.convertInt(fwScore)));
            //服务星星标签
            List<String> fwList = new ArrayList<>();
            if (fwLabel.isEmpty()){
                mFwTag.setVisibility(View.GONE);
            } else {
                if (fwLabel.contains(",")){
                    fwList = Arrays.asList(fwLabel.split(","));
                } else {
                    fwList.add(fwLabel);
                }
                mFwTag.setVisibility(View.VISIBLE);
                setTagFlowLayout(mFwTag, fwList);
            }
            //综合评价
            String contentStr = Utils_Json.getStrVal(evaluate,"content");
            mDetailsTv.setText(contentStr);

            //图片
            JSONArray fileArr = Utils_Json.getJSONArrayVal(evaluate,"file");//图片
            ArrayList<String> mList1 = new ArrayList<>();//图片地址
            ArrayList<String> mList2 = new ArrayList<>();//文件名
            for (int i = 0; i < fileArr.length(); i++) {
                try {
                    JSONObject fileObj = fileArr.getJSONObject(i);
                    mList1.add(fileObj.getString("url"));
                    mList2.add(fileObj.optString("name"));
                } catch (JSONException e) {}
            }
            // The image grid is hidden when no entry supplied a usable url.
            if (mList1.isEmpty()){
                mGridviewLinear.setVisibility(View.GONE);
            } else {
                mGridviewLinear.setVisibility(View.VISIBLE);
                // A transparent selector removes the grid's press highlight.
                mScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                Image_File_GridAdapter mAdapter = new Image_File_GridAdapter(act, mList1, mList2, act);
                mScrollGridView.setAdapter(mAdapter);
            }

        }

    }

    private void setTagFlowLayout(TagFlowLayout mTagFlowLayout, List<String> list){
        // The adapter inflates one tag layout per label. The inflate call passes false for
        // attachToRoot, so it does not attach the view, and TagFlowLayout adds the returned view
        // itself.
        mTagFlowLayout.setAdapter(new TagAdapter<String>(list)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                LinearLayout tvTag = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.add_project_evaluation_tag,mTagFlowLayout,false);
                TextView tv = tvTag.findViewById(R.id.add_project_evaluation_tag_tv);
                tv.setText(s);
                return tvTag;
            }
        });
    }

    /**
     * 名称 + 星星
     * @param textView 文字控件
     * @param content 名称
     * @param star 1停调 2预警 其他警戒
     */
    private void setNameText(TextView textView, String content, String star) {
        // The three trailing spaces separate the name from the badge that is appended next.
        textView.setText(content + "   ");
        Bitmap bitmap;
        if (star.equals("1")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.adapter_project_evaluation_list_tj);
        } else if (star.equals("2")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.adapter_project_evaluation_list_yj);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.adapter_project_evaluation_list_jj);
        }
        // The chosen bitmap is scaled to 45 by 20 dp, converted to pixels, and wrapped in the
        // shared CenteredImageSpan.
        progress_list_acceptance_adapter.CenteredImageSpan imageSpan = new progress_list_acceptance_adapter.CenteredImageSpan(act,progress_list_acceptance_adapter.imageScale(bitmap, Util.dip2px(act, 45.0F), Util.dip2px(act, 20.0F)));//CenteredImageSpan保证图片和文字居中
        //用ImageSpan替换多余的字符
        SpannableString spannableString = new SpannableString("0");
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(getResources().getColor(R.color.main_bg_color));
    }

    @Override
    public void initViewOper() {
        // The add page is never opened directly; it always goes through the completion check
        // first.
        mButton.setOnClickListener(v -> postCheckWgFinish());
    }

    /**
     * 是否已完工
     */
    private void postCheckWgFinish(){
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        // This check sends only the project ID, so the answer does not depend on the selected
        // unit.
        Call<ResponseBody> call = service.postV3En_Evaluate_CheckWgFinish("V3Tj.CheckAcceptBills.CheckWgFinish",global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // The name passed is the one stored by the most recent successful parse.
                if (code.equals("200")) {//成功
                    Intent intent = new Intent(act, Add_project_evaluation_Activity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("partner_eid", partner_eid);
                    registerResult.launch(intent);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Any other code shows the server message, and no page is opened.
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postEvaluateDetail();
    }

    private void finishRefresh(){
        // finishRefresh is also reached from non-pull loads, so it acts only while the layout is
        // in the Refreshing state.
        if (mSmartRefresh.getState() == RefreshState.Refreshing){
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * 获取评价类型
     */
    private String getType(int type) {
        // The default "" is what a score outside 1 to 5, such as 0 or 6, displays.
        String str = "";
        if (type == 1) {
            str = "非常差";
        } else if (type == 2) {
            str = "差";
        } else if (type == 3) {
            str = "一般";
        } else if (type == 4) {
            str = "满意";
        } else if (type == 5) {
            str = "非常满意";
        }
        return str;
    }
}
