/*
 * Searches the chat history of one P2P or team session for a keyword and lists the matching
 * messages. onCreate wires the views, reads the session from the intent and, for a team, reads the
 * team's server extension to decide whether the current user is listed as a worker. Tapping search
 * pulls history in pages of 100 through getWorkHistoryList or getHistoryList. Each page's messages
 * go into mData, matches go into seachlist, and the method calls itself while pages come back
 * full. When a short page arrives, the list or a highlighted no-result message is shown, and
 * tapping a result opens ChatListActivity with that message's time and the keyword.
 */
package com.example.tjhd.yunxin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.R;
import com.example.tjhd.yunxin.adapter.SeachHistoryListAdapter;
import com.example.tjhd.yunxin.bean.HistorySeachBean;
import com.example.utils.TimeUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeachHistoryIMActivity extends BaseActivity {
    private ImageView ima_history_im;
    private EditText mediText;
    private ImageView ima_seach_delete;
    private TextView tx_history_im_seach;
    private RecyclerView recy_history_im;
    private TextView tx_history_im_nodata;
    private SeachHistoryListAdapter madapter;
    /**
     * Every message pulled during the current search, matched or not. Its last element is the
     * anchor for the next page, so it is cleared only when a new search starts.
     */
    private ArrayList<IMMessage> mData = new ArrayList<>();
    /**
     * Matches collected across all pages of the current search. It is handed to the adapter only
     * after the last page.
     */
    private ArrayList<HistorySeachBean> seachlist = new ArrayList<>();
    /**
     * True only when the current user's account is in the team's worker list. It is set in the
     * queryTeam callback, so until that succeeds it stays false and searches use getHistoryList.
     */
    private boolean iswork;
    /**
     * Mirrors the edit text on every change. It stays null until the user first types, which the
     * search click checks for.
     */
    private String search;
    /**
     * "1" selects a P2P session keyed by account, and "2" selects a team keyed by accId. Other
     * values leave both ids unset.
     */
    private String sessionType;
    private String account;
    private String title_name;
    private String accId;
    private String hide_user;
    private String worker_created_at;
    /**
     * Account ids read from the team extension's "worker" array. Entries are appended, so a second
     * successful query would add duplicates, which contains() tolerates.
     */
    private List<String> workerjoblist = new ArrayList<>();
    /**
     * Start time in milliseconds parsed from worker_created_at. It stays 0 when the extension has
     * no such time.
     */
    private long workerTime;

    /**
     * The order matters: initView must create the adapter before initViewOper attaches its click
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_histim);

        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        ima_history_im = findViewById(R.id.ima_history_im);
        mediText = findViewById(R.id.activity_history_im_edittext);
        ima_seach_delete = findViewById(R.id.ima_seach_delete);
        tx_history_im_seach = findViewById(R.id.tx_history_im_seach);
        recy_history_im = findViewById(R.id.recy_history_im);
        tx_history_im_nodata = findViewById(R.id.tx_history_im_nodata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recy_history_im.setLayoutManager(layoutManager);
        recy_history_im.setHasFixedSize(true);
        recy_history_im.setNestedScrollingEnabled(false);
        madapter = new SeachHistoryListAdapter(act);
        // The adapter starts empty with a blank keyword before it is attached, so the list renders
        // nothing until the first search finishes.
        madapter.updataList(null, "");
        recy_history_im.setAdapter(madapter);
    }

    private void initData() {
        mediText.setEnabled(true);
        mediText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Focuses the field and asks for the keyboard so typing can begin at once.
        showSoftKeyboard(mediText, act);
        Intent intent = getIntent();
        sessionType = intent.getStringExtra("sessionType");
        title_name = intent.getStringExtra("name");
        hide_user = intent.getStringExtra("hide_user");
        // Only a P2P session reads "account". Only a team session reads "accId" and queries the
        // team.
        if (sessionType != null && sessionType.equals("1")) {
            account = intent.getStringExtra("account");
        } else if (sessionType != null && sessionType.equals("2")) {
            accId = intent.getStringExtra("accId");
            NIMClient.getService(TeamService.class).queryTeam(accId).setCallback(new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    String extServer = String.valueOf(team.getExtServer());
                    // The inner try blocks fall back separately: a missing worker_created_at
                    // becomes "", and a missing worker array empties the list. If the whole
                    // extension fails to parse, or the team has none ("null"), earlier values are
                    // kept.
                    try {
                        JSONObject object = new JSONObject(extServer);
                        try {
                            worker_created_at = object.getString("worker_created_at");
                        } catch (JSONException e) {
                            worker_created_at = "";
                        }
                        try {
                            JSONArray worker_ids = object.getJSONArray("worker");
                            for (int i = 0; i < worker_ids.length(); i++) {
                                workerjoblist.add(worker_ids.get(i).toString());
                            }
                        } catch (JSONException e) {
                            workerjoblist = new ArrayList<>();
                        }
                    } catch (JSONException e) {
                    }
                    // For example, "2023-01-01 08:00:00" is parsed with the matching pattern into
                    // epoch milliseconds. An empty or unset value leaves workerTime unchanged.
                    if (worker_created_at != null && !worker_created_at.isEmpty()) {
                        workerTime = TimeUtils.convertTimeToTimestamp(worker_created_at, "yyyy-MM-dd HH:mm:ss");
                    }
                    String userInfoAccid = KvDataUtil.GetUserInfoAccid();
                    // iswork is decided by membership alone. For example, if the worker array is
                    // ["a","b"] and the stored account is "b", the worker search path is used.
                    if (workerjoblist.contains(userInfoAccid)) {
                        iswork = true;
                    } else {
                        iswork = false;
                    }
                }

                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    private void initViewOper() {
        ima_history_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ima_seach_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediText.setText("");
            }
        });
        tx_history_im_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword never starts a query. The user gets a toast prompt instead.
                if (search != null && !search.isEmpty()) {
                    // Both lists are reset so the paged methods start from a fresh anchor and do
                    // not mix in hits from the previous keyword.
                    mData.clear();
                    seachlist.clear();
                    // The list is made visible before the results arrive. If the pull result is
                    // null, this state and the old adapter contents remain.
                    recy_history_im.setVisibility(View.VISIBLE);
                    tx_history_im_nodata.setVisibility(View.GONE);
                    hideInput();
                    if (iswork) {
                        getWorkHistoryList();
                    } else {
                        getHistoryList();
                    }
                } else {
                    Util.showToast(act, "请输入关键字");
                }
            }
        });
        mediText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search = s.toString();
                if (search.isEmpty()) {
                    ima_seach_delete.setVisibility(View.GONE);
                } else {
                    ima_seach_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        madapter.setOnItemClickListener(new SeachHistoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HistorySeachBean bean) {
                Intent intent = new Intent(act, ChatListActivity.class);
                // The bean's account is passed as accId. Together with imTime and the keyword,
                // this lets the chat screen locate the hit.
                intent.putExtra("accId", bean.getAccount());
                intent.putExtra("name", title_name);
                intent.putExtra("sessionType", sessionType);
                intent.putExtra("groundcontent", search);
                intent.putExtra("imTime", bean.getMessage().getTime());
                startActivity(intent);
            }
        });
    }


    /**
     * Pulls a team's history forward in time, from workerTime up to now, for users listed as
     * workers.
     */
    private void getWorkHistoryList() {
        IMMessage anchor = null;
        if (mData.isEmpty()) {
            // The first page is anchored on an empty team message stamped with workerTime, so the
            // search covers only messages from that time onward. With workerTime 0, it starts from
            // the beginning.
            anchor = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.Team, workerTime);

        } else {
            // Later pages continue from the last message already collected.
            anchor = mData.get(mData.size() - 1);
        }
        // Upper bound of the forward query. It is re-read on every page.
        long time = System.currentTimeMillis();
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor, time, 100, QueryDirectionEnum.QUERY_NEW, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int codel, List<IMMessage> msg, Throwable exception) {
                if (msg != null) {
                    for (int i = 0; i < msg.size(); i++) {
                        // For a P2P session, only message text is matched. The bean records the
                        // sender as its account.
                        if (sessionType.equals("1")) {
                            String sendUserAccid = msg.get(i).getFromAccount();
                            if (msg.get(i).getContent()!=null){
                                if (msg.get(i).getContent().contains(search)) {
                                    NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(sendUserAccid);
                                    HistorySeachBean bean = new HistorySeachBean(info, msg.get(i), true, sendUserAccid);
                                    seachlist.add(bean);
                                }
                            }
                        } else {
                            String sendUserAccid = msg.get(i).getFromAccount();
                            // For a team session, messages from the hide_user account are skipped
                            // entirely. Text matches are flagged true. Otherwise, a match on the
                            // sender's display name is flagged false, so a message never yields
                            // two beans.
                            if (!hide_user.equals(sendUserAccid)) {
                                if (msg.get(i).getContent() != null && msg.get(i).getContent().contains(search)) {
                                    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(sendUserAccid);
                                    HistorySeachBean bean = new HistorySeachBean(userInfo, msg.get(i), true, accId);
                                    seachlist.add(bean);
                                } else {
                                    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(msg.get(i).getFromAccount());
                                    if (userInfo != null && userInfo.getName() != null) {
                                        if (userInfo.getName().contains(search)) {
                                            HistorySeachBean bean = new HistorySeachBean(userInfo, msg.get(i), false, accId);
                                            seachlist.add(bean);
                                        }
                                    }
                                }
                            }
                        }
                        // Every message is kept, not only the matches, because the next page's
                        // anchor must be the last message actually received.
                        mData.add(msg.get(i));
                    }
                    // A full page of 100 means more may follow, so another page is requested. For
                    // example, 250 messages arrive as 100, 100 and 50, and only the third callback
                    // updates the view. With exactly 200 messages, a fourth call returns an empty
                    // page and ends the loop.
                    if (msg.size() == 100) {
                        getWorkHistoryList();
                    } else {
                        if (!seachlist.isEmpty()) {
                            recy_history_im.setVisibility(View.VISIBLE);
                            tx_history_im_nodata.setVisibility(View.GONE);
                            madapter.updataList(seachlist, search);
                        } else {
                            recy_history_im.setVisibility(View.GONE);
                            tx_history_im_nodata.setVisibility(View.VISIBLE);
                            String string = "没有找到" + "\"" + search + "\"" + "相关的结果";
                            SpannableString spannable = new SpannableString(string);
                            // Highlights the keyword inside the quotes. The prefix is four
                            // characters plus a quote, so for keyword "ab" start is 5 and end is
                            // 7. The search starts after the prefix, which may hold the keyword.
                            int start = string.indexOf(search, 5);
                            int end = start + search.length();
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#409DFE")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tx_history_im_nodata.setText(spannable);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pulls a P2P or team history starting from the current time, in pages of 100, with the same
     * matching and display rules as getWorkHistoryList.
     */
    public void getHistoryList() {
        IMMessage anchor = null;
        if (mData.isEmpty()) {
            // The first anchor is an empty message at the current time in the session chosen by
            // sessionType. Later pages anchor on the last collected message.
            if (sessionType.equals("1")) {
                anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());
            } else {
                anchor = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.Team, System.currentTimeMillis());
            }
        } else {
            anchor = mData.get(mData.size() - 1);
        }
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, 100, true, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int codel, List<IMMessage> msg, Throwable exception) {
                if (msg != null) {
                    for (int i = 0; i < msg.size(); i++) {
                        if (sessionType.equals("1")) {
                            String sendUserAccid = msg.get(i).getFromAccount();
                            if (msg.get(i).getContent()!=null){
                                if (msg.get(i).getContent().contains(search)) {
                                    NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(sendUserAccid);
                                    HistorySeachBean bean = new HistorySeachBean(info, msg.get(i), true, sendUserAccid);
                                    seachlist.add(bean);
                                }
                            }

                        } else {
                            String sendUserAccid = msg.get(i).getFromAccount();
                            // hide_user is compared for every team message, so team searches rely
                            // on the intent supplying it.
                            if (!hide_user.equals(sendUserAccid)) {
                                if (msg.get(i).getContent() != null && msg.get(i).getContent().contains(search)) {
                                    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(sendUserAccid);
                                    HistorySeachBean bean = new HistorySeachBean(userInfo, msg.get(i), true, accId);
                                    seachlist.add(bean);
                                } else {
                                    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(msg.get(i).getFromAccount());
                                    if (userInfo != null && userInfo.getName() != null) {
                                        if (userInfo.getName().contains(search)) {
                                            HistorySeachBean bean = new HistorySeachBean(userInfo, msg.get(i), false, accId);
                                            seachlist.add(bean);
                                        }
                                    }
                                }
                            }
                        }
                        // Unmatched messages are stored too, because they serve as the anchor for
                        // the next page.
                        mData.add(msg.get(i));
                    }
                    // The loop stops at the first page shorter than 100. Only then is the
                    // accumulated seachlist shown.
                    if (msg.size() == 100) {
                        getHistoryList();
                    } else {
                        if (!seachlist.isEmpty()) {
                            recy_history_im.setVisibility(View.VISIBLE);
                            tx_history_im_nodata.setVisibility(View.GONE);
                            madapter.updataList(seachlist, search);
                        } else {
                            recy_history_im.setVisibility(View.GONE);
                            tx_history_im_nodata.setVisibility(View.VISIBLE);
                            String string = "没有找到" + "\"" + search + "\"" + "相关的结果";
                            SpannableString spannable = new SpannableString(string);
                            // The search for the keyword starts at index 5, just past the
                            // four-character prefix and the opening quote. The keyword itself sits
                            // between the quotes.
                            int start = string.indexOf(search, 5);
                            int end = start + search.length();
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#409DFE")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tx_history_im_nodata.setText(spannable);
                        }
                    }
                }
            }
        });
    }

    /**
     * showSoftInput acts only on a focused view, so focus is requested first.
     */
    public void showSoftKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists. In that case nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
