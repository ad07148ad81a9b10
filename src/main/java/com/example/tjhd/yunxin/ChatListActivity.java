/*
 * Runs one chat screen for a one-to-one or team session, chosen by the sessionType extra ("1"
 * means one-to-one), on top of the IM SDK reached through NIMClient. History is loaded into mData,
 * a newest-first list of ChatData rows that ChatListAdapter draws in a reversed RecyclerView. SDK
 * observers keep that list current for new, revoked, deleted and read messages. Text, quotes,
 * voice, pictures, video, files and project documents are each built with MessageBuilder and go
 * through sendMessage. addMessageList and addMessageHistoryList turn each message into a view-type
 * row and add time rows where neighbouring messages are more than five minutes apart. Team chats
 * also read project and worker settings from the team's server extension, offer an @-member picker
 * and support document permission checks against the backend.
 */
package com.example.tjhd.yunxin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.file.PictureVideoFilesLoadingUtil;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.my_activity.activity.project_file_Activity;
import com.example.tjhd.my_activity.fragment.project_file_fragment_one;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.tjhd.yunxin.adapter.ChatListAdapter;
import com.example.tjhd.yunxin.adapter.ChatListEmojiAdapter;
import com.example.tjhd.yunxin.adapter.GrouppeopleSelectAdapter;
import com.example.tjhd.yunxin.bean.ChangeDocuBean;
import com.example.tjhd.yunxin.bean.ChatData;
import com.example.tjhd.yunxin.bean.ChatListQuoteBean;
import com.example.tjhd.yunxin.bean.DocumentChangeInfo;
import com.example.tjhd.yunxin.bean.DocumentMaterialInfo;
import com.example.tjhd.yunxin.bean.DocumentPunishInfo;
import com.example.tjhd.yunxin.bean.DocumentQuestInfo;
import com.example.tjhd.yunxin.bean.MaterialDocuBean;
import com.example.tjhd.yunxin.bean.MessageCustomWithdrawInfo;
import com.example.tjhd.yunxin.bean.OnSoftKeyBoardChangeListener;
import com.example.tjhd.yunxin.bean.PunishDocuBean;
import com.example.tjhd.yunxin.bean.QuestDocuBean;
import com.example.tjhd.yunxin.bean.SoftKeyBoardListener;
import com.example.utils.DensityUtils;
import com.example.utils.EmojiUtils;
import com.example.utils.FileTypeUtils;
import com.example.utils.FileUtils;
import com.example.utils.ImUtils;
import com.example.utils.SpannableUtils;
import com.example.utils.TimeUtils;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.VideoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lcw.library.imagepicker.ImagePicker;
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The intent must carry accId (the peer account or team id), name (the title) and sessionType. "1"
 * selects one-to-one handling everywhere and any other value selects team handling, though only
 * "2" starts the team query in initData. The imTime extra picks where history starts, and
 * groundcontent, when present, is attached to the first history row.
 */
public class ChatListActivity extends BaseActivity {

    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;
    /**
     * These are the codes onActivityResult matches for a camera photo, a recorded video and the
     * system document picker. They sit beside SELECT_IMAGES_CODE and the literal 188 used for the
     * project file screen.
     */
    private static final int REQUEST_CODE_CAPTURE = 2, REQUEST_CODE_VIDEO = 3, READ_REQUEST_CODE = 4;
    /**
     * Equals 5 * 60 * 1000 = 300000 ms. A time row is added only when two neighbouring messages
     * are further apart than this.
     */
    private static final long MIN_5 = 5 * 60 * 1000; // 5分钟
    // <editor-fold desc="属性">
    private boolean messageHistoryScrolled = true;//标记是否上拉加载聊天记录
    /**
     * getChatHistoryList sets it to whether its last page was full. Loading newer messages at the
     * bottom also needs imTime > 0.
     */
    private boolean messageHistoryUpScrolled = false;//标记是否下拉加载聊天记录
    /**
     * The same flag for getWorkHistoryList, which keeps calling itself while the flag stays true.
     */
    private boolean messageworkHistoryUpScrolled = false;//标记是否下拉加载聊天记录
    private RelativeLayout mFinish;
    private TextView mTvTitle, mImNum;
    private ImageView imaDisturb,imaMore, mImageEmj, mImageAdd, mImageShowAudio, mImageBottomVoiceClose, mImageMicrophone;
    private EditText mEditText;
    private Button mButPressSpeak;
    private TextView mTvBottomVoice, mTvMicrophone;
    private RelativeLayout mEmojiRl, mEmojiRlDelete, mEmojiRlSend,relaMore;
    private LinearLayout mLinearAdd, mLinearDocu, mLinearAddImage, mLinearAddCamera, mLinearAddFile, bottomVoice;
    private RecyclerView mRecyclerEmj, mRecycler;
    private ChatListEmojiAdapter mAdapterEmoji;
    private ChatListAdapter mAdapter;
    /**
     * accId is the session id used for every send, query, receipt and observer filter. name is the
     * title and the fallback when a typing notice is cleared. global_project_id and eid come from
     * the team extension.
     */
    private String sessionType, source, accId = "", name = "", global_project_id, eid;
    /**
     * Rows run newest first: index 0 is the newest message and, with the reversed layout, sits at
     * the bottom of the screen. Older history is appended at the end, which is the top of the
     * screen. Time rows (type 0) and tip rows (type 201) live in the same list, next to the
     * message they were built from.
     */
    private ArrayList<ChatData> mData;
    private LinearLayout mMerchandiseLinear, mDeleteLinear, mOrderLinear;
    private ImageView mMerchandiseFinish, mMerchandiseImage, mOrderFinish, mOrderImage;
    private TextView mMerchandiseName, mMerchandisePrice, mOrderName, mOrderPrice, mOrderPriceHead, mOrderTime, mOrderState, mOrderNumber;
    private Button mMerchandiseSend, mDeleteCancel, mOrderSend;
    /**
     * 0 opens at the latest messages. Any other value is a time in ms from which
     * getChatHistoryList loads forward, and in that mode the more button stays hidden.
     */
    private long imTime;
    /**
     * The image picker is started with this request code, and onActivityResult matches it to read
     * the selected paths.
     */
    private int SELECT_IMAGES_CODE = 101011;
    /**
     * These values are read from the team's server extension. hide_user is set only by onResume:
     * it holds the first entry of the hide_user array, or "" when that array is missing.
     */
    private String worker_manger, worker_created_at, hide_user;
    /**
     * worker_created_at parsed with the pattern yyyy-MM-dd HH:mm:ss. It is the start time that
     * getWorkHistoryList anchors its first page on.
     */
    private long workerTime;
    /**
     * Accounts from the extension's worker array. If the signed-in account is among them, initData
     * switches the screen to work history mode.
     */
    private List<String> workerjoblist = new ArrayList<>();
    /**
     * isQuote marks a pending quote for the next text send. iseject tracks whether the soft
     * keyboard is showing. isselect asks keyBoardHide to raise the keyboard again after the member
     * picker closes.
     */
    private boolean isQuote = false, iseject, isselect = false;
    /**
     * The quote payload captured by showQuote. quote_type (1 text, 2 image, 3 video, 4 audio, 5
     * document, 6 file) decides which of these fields sendTextMessage copies into the quote bean.
     * Fields not used by the current type keep whatever an earlier quote left in them.
     */
    private String quote_text, quote_image, quote_filename, quote_file_suffix, quote_title;
    private int quote_type;
    /**
     * Length of the quoted audio in whole seconds, taken from the attachment's dur value in ms.
     */
    int dur;
    private LinearLayout lin_quote;
    private TextView tx_quote;
    private ImageView ima_quote;
    /**
     * nickName is the display name of the quoted sender. groundcontent comes from the intent and
     * is passed only to the first row of an empty history list.
     */
    private String nickName, groundcontent;
    /**
     * Team members offered by the @ picker, leaving out the signed-in user and hide_user.
     * onUserInfo fills it batch by batch, and the text watcher clears it before each opening of
     * the picker.
     */
    private ArrayList<NimUserInfo> selectlist = new ArrayList<>();
    private GrouppeopleSelectAdapter madapter;
    /**
     * true when the signed-in account is in workerjoblist. It turns off both scroll-triggered
     * loaders, because getWorkHistoryList pages on its own until it reaches the present.
     */
    private boolean iswork = false;
    /**
     * Member count from the team query in onResume, shown in parentheses beside the title.
     */
    private int memberNum;
    /**
     * Created by initAudio only on the signed-in path. The press-to-speak handler and onDestroy
     * both check it for null.
     */
    AudioRecorder recorder;
    // The SDK observers that initObserveMessage registers; onDestroy unregisters them.
    private Observer<RevokeMsgNotification> revokeObserver;
    private Observer<List<MessageReceipt>> receiptObserver;
    private Observer<CustomNotification> notificationObserver;
    private Observer<List<IMMessage>> receiveObserver, deleteBatchObserver;
    private Observer<IMMessage> deleteObserver;
    /**
     * Launches DocumentActivity and receives the chosen document. It is registered during onCreate
     * because activity result launchers must be registered before the activity reaches the started
     * state.
     */
    private ActivityResultLauncher<Intent> registerResult;

    /**
     * On RESULT_OK the returned intent must carry params (the document JSON) and title (the
     * document kind), which SendDocument turns into a custom message. Other result codes are
     * ignored.
     */
    private void initResult() {
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                String params = data.getStringExtra("params");
                String title = data.getStringExtra("title");
                SendDocument(params, title);
            }
        });
    }

    /**
     * Only the five known document titles build a message. Each branch parses params with Gson
     * into its bean, wraps the bean with the type "order" and the title, and picks P2P or Team
     * from sessionType. It then sets the content, the push text and the receipt request before
     * sendMessage. 问题提报单 and 销项整改单 share QuestDocuBean and DocumentQuestInfo.
     */
    private void SendDocument(String params, String title) {
        IMMessage message = null;
        Gson gson = new Gson();
        ChangeDocuBean changeData;
        QuestDocuBean questData;
        PunishDocuBean punishData;
        MaterialDocuBean materialData;
        if (title.equals("变更洽商单")) {
            // For change orders, next_user may be missing or may not be a JSON object. The else
            // branch replaces it with an object holding an empty username, so the bean always
            // receives an object. Example: {"next_user":""} becomes {"next_user":{"username":""}}
            // before parsing.
            JsonParser jsonParser = new JsonParser();
            JsonObject jobj = jsonParser.parse(params).getAsJsonObject();
            JsonElement jsonElement = jobj.get("next_user");
            if (jsonElement != null && jsonElement.isJsonObject()) {
                // next_user 存在并且是一个对象
                changeData = gson.fromJson(params, ChangeDocuBean.class);
            } else {
                // next_user 不存在或者不是一个对象
                jobj.remove("next_user");
                JsonObject userObj = new JsonObject();
                userObj.addProperty("username", "");
                jobj.add("next_user", userObj);
                String jsonParams = gson.toJson(jobj);
                changeData = gson.fromJson(jsonParams, ChangeDocuBean.class);
            }
            // addMessageList later picks the row's view code for order messages from custom_type
            // "order" and this exact title, so the title string must match one of its branches.
            DocumentChangeInfo customInfo = new DocumentChangeInfo("order", title, changeData);
            if (sessionType.equals("1")) {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, customInfo);
            } else {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, customInfo);
            }
            // The message content is a summary taken from the bean. Change, question and
            // rectification orders use their content; punish orders use the punish name and
            // material orders the name.
            message.setContent(customInfo.getParams().getContent());
            message.setPushContent("[单据消息]");
            // Asks for read receipts on this message. Every outgoing message built in this class
            // makes the same call before it is sent.
            message.setMsgAck();
        } else if (title.equals("问题提报单")) {
            questData = gson.fromJson(params, QuestDocuBean.class);
            DocumentQuestInfo customInfo = new DocumentQuestInfo("order", title, questData);
            if (sessionType.equals("1")) {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, customInfo);
            } else {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, customInfo);
            }
            message.setContent(customInfo.getParams().getContent());
            message.setPushContent("[单据消息]");
            message.setMsgAck();
        } else if (title.equals("销项整改单")) {
            questData = gson.fromJson(params, QuestDocuBean.class);
            DocumentQuestInfo customInfo = new DocumentQuestInfo("order", title, questData);
            if (sessionType.equals("1")) {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, customInfo);
            } else {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, customInfo);
            }
            message.setContent(customInfo.getParams().getContent());
            message.setPushContent("[单据消息]");
            message.setMsgAck();
        } else if (title.equals("处罚单")) {
            punishData = gson.fromJson(params, PunishDocuBean.class);
            DocumentPunishInfo customInfo = new DocumentPunishInfo("order", title, punishData);
            if (sessionType.equals("1")) {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, customInfo);
            } else {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, customInfo);
            }
            message.setContent(customInfo.getParams().getPunishName());
            message.setPushContent("[单据消息]");
            message.setMsgAck();
        } else if (title.equals("材料单")) {
            materialData = gson.fromJson(params, MaterialDocuBean.class);
            DocumentMaterialInfo customInfo = new DocumentMaterialInfo("order", title, materialData);
            if (sessionType.equals("1")) {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, customInfo);
            } else {
                message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, customInfo);
            }
            message.setContent(customInfo.getParams().getName());
            message.setPushContent("[单据消息]");
            message.setMsgAck();
        }
        // Custom messages reach sendMessage's success path, where the row is added only after the
        // server accepts the message.
        sendMessage(message);
    }

    // </editor-fold>
    // <editor-fold desc="生命周期">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        // The order of these calls matters. initData calls initView again after accId has been
        // read, so the adapter it builds knows the session. initViewOper must run after that, so
        // its listeners attach to the final adapter and views.
        initView();
        initData();
        initViewOper();
        // Registering the result launcher here keeps it inside onCreate, before the activity
        // starts.
        initResult();
    }

    /**
     * Reads the intent, sets up the header and chooses which loader fills the list: work history,
     * latest messages, or history from imTime onward. Loading and observers need an active SDK
     * login; without one, only a login is started.
     */
    public void initData() {
        Intent intent = getIntent();
        accId = intent.getStringExtra("accId");
        name = intent.getStringExtra("name");
        source = intent.getStringExtra("source");
        sessionType = intent.getStringExtra("sessionType");
        // A missing extra gives 0, which means opening at the latest messages.
        imTime = intent.getLongExtra("imTime", 0);
        groundcontent = intent.getStringExtra("groundcontent");

        // A second initView call, now with accId set, so ChatListAdapter is built with the real
        // session id. It also replaces mData with a fresh empty list before any history arrives.
        initView();

        mTvTitle.setText(name);
        // The member count and the document entry appear only in team sessions.
        if (sessionType.equals("1")) {
            mImNum.setVisibility(View.GONE);
            mLinearDocu.setVisibility(View.GONE);
        } else {
            mImNum.setVisibility(View.VISIBLE);
            mLinearDocu.setVisibility(View.VISIBLE);
        }

        if (NIMClient.getStatus() == StatusCode.LOGINED) {

            if (sessionType.equals("2")) {
                // Team settings arrive asynchronously, and the choice of loader waits for this
                // callback. Until it succeeds, nothing is loaded.
                NIMClient.getService(TeamService.class).queryTeam(accId).setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // Every ext key is optional and falls back to "" or an empty list. An
                        // extServer that does not parse, or is "null" for a team without one,
                        // leaves all these fields unchanged.
                        String extServer = String.valueOf(team.getExtServer());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(extServer);
                            try {
                                global_project_id = jsonObject.getString("global_project_id");
                            } catch (JSONException e) {
                                global_project_id = "";
                            }

                            try {
                                eid = jsonObject.getString("eid");
                                // Stores the team's enterprise id app-wide with "0" as the first
                                // argument. onDestroy resets both values to empty strings.
                                MyApplication.setEnterpriseId("0", eid);
                            } catch (JSONException e) {
                                eid = "";
                            }

                            try {
                                worker_manger = jsonObject.getString("worker_manger");
                            } catch (JSONException e) {
                                worker_manger = "";
                            }
                            try {
                                worker_created_at = jsonObject.getString("worker_created_at");
                            } catch (JSONException e) {
                                worker_created_at = "";
                            }
                            try {
                                JSONArray worker = jsonObject.getJSONArray("worker");
                                for (int i = 0; i < worker.length(); i++) {
                                    workerjoblist.add(worker.get(i).toString());
                                }
                            } catch (JSONException e) {
                                // A missing or malformed worker array resets the list to empty.
                                workerjoblist = new ArrayList<>();
                            }
                        } catch (JSONException e) {
                        }

                        // A non-empty worker_created_at becomes workerTime in ms. Otherwise
                        // workerTime keeps its current value, which is 0 on a fresh screen.
                        if (worker_created_at != null && !worker_created_at.isEmpty()) {
                            workerTime = TimeUtils.convertTimeToTimestamp(worker_created_at, "yyyy-MM-dd HH:mm:ss");
                        }

                        String accid = KvDataUtil.GetUserInfoAccid();
                        // A member of the worker list sees only messages since workerTime, loaded
                        // page by page. The return skips the normal loaders below.
                        if (workerjoblist.contains(accid)) {
                            iswork = true;
                            relaMore.setVisibility(View.VISIBLE);
                            getWorkHistoryList(true);
                            return;
                        } else {
                            iswork = false;
                        }

                        // Without imTime, the newest page loads and the more button shows. With
                        // imTime, history loads forward from that moment and the more button is
                        // hidden.
                        if (imTime == 0) {
                            getChatList(true);
                            relaMore.setVisibility(View.VISIBLE);
                        } else {
                            relaMore.setVisibility(View.GONE);
                            getChatHistoryList(true);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
            } else {
                // One-to-one sessions need no team query and choose their loader directly.
                if (imTime == 0) {
                    getChatList(true);
                    relaMore.setVisibility(View.VISIBLE);
                } else {
                    relaMore.setVisibility(View.GONE);
                    getChatHistoryList(true);
                }
            }

            // The recorder and the observers are set up right away, while the team query may still
            // be pending.
            initAudio();
            initObserveMessage();
        } else {
            // Not signed in: only a login is started. This instance gets no recorder, no observers
            // and no history.
            YunXinLogin.login("");
        }

    }

    /**
     * Registers six SDK observers and keeps their references so onDestroy can remove them. Each
     * handler edits mData in place and notifies the adapter. Five of them first return when the
     * activity is being destroyed; deleteObserver does not check.
     */
    private void initObserveMessage() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver = new Observer<RevokeMsgNotification>() {
            @Override
            public void onEvent(RevokeMsgNotification message) {
                // Events can arrive while the activity is finishing; in that case the list is left
                // untouched.
                if (ImUtils.isDestroy(ChatListActivity.this)) return;
                if (mAdapter == null) return;
                // Removes the first row whose message uuid matches the revoked message, then
                // stops.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getMessage().getUuid().equals(message.getMessage().getUuid())) {
                        mData.remove(i);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }, true);

        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver = new Observer<List<MessageReceipt>>() {
            @Override
            public void onEvent(List<MessageReceipt> messages) {//已读回执变动
                if (ImUtils.isDestroy(ChatListActivity.this)) return;
                // Any receipt for this session marks every outgoing row not yet read as read. The
                // payload 0 asks the adapter for a partial rebind of that row.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getSessionId().equals(accId)) {
                        for (int j = 0; j < mData.size(); j++) {
                            if (!mData.get(j).isRemoteRead() &&
                                    mData.get(j).getMessage().getDirect() == MsgDirectionEnum.Out) {
                                mData.get(j).setRemoteRead(true);
                                mAdapter.notifyItemChanged(j, 0);
                            }
                        }
                    }
                }
            }
        }, true);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {//命令消息变动
                if (ImUtils.isDestroy(ChatListActivity.this)) return;
                // Only one-to-one sessions react. The peer's sendTyping content replaces the
                // title, and an empty content restores name. Example: content 正在输入... shows as the
                // title until the peer sends "".
                if (sessionType.equals("1")) {
                    // Notifications from other sessions are ignored.
                    if (!message.getSessionId().equals(accId)) return;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message.getContent());
                    } catch (JSONException ignored) {
                    }
                    String t = ImUtils.getStrVal(jsonObject, "content");
                    if (t.equals("")) {
                        mTvTitle.setText(name);
                    } else {
                        mTvTitle.setText(t);
                    }
                }
            }
        }, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver = new Observer<List<IMMessage>>() {//接收到消息
            @Override
            public void onEvent(List<IMMessage> messages) {
                Log.e("ffsddfsfs", messages.toString());
                if (ImUtils.isDestroy(ChatListActivity.this)) return;
                // master starts as the newest shown message, so the first incoming message can be
                // measured against it for a time row.
                IMMessage master = null;
                if (!mData.isEmpty()) {
                    master = mData.get(0).getMessage();
                }
                for (int i = 0; i < messages.size(); i++) {
                    // A size change means the message belonged to this session and got a row. Only
                    // then does it become the next master and get a receipt.
                    int k = mData.size();
                    addMessageList(messages.get(i), true, master);
                    if (k != mData.size()) {
                        master = messages.get(i);
                        // The receipt names the message just added as the latest one read.
                        NIMClient.getService(MsgService.class).sendMessageReceipt(accId, master);
                    }
                }
            }
        }, true);
        NIMClient.getService(MsgServiceObserve.class).observeDeleteMsgSelfBatch(deleteBatchObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                if (ImUtils.isDestroy(ChatListActivity.this)) return;
                for (int i = 0; i < messages.size(); i++) {
                    String uuid = messages.get(i).getUuid();
                    // Removes every row whose message carries that uuid. This includes time rows,
                    // which hold the same message object as the row they head.
                    Iterator<ChatData> iterator = mData.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getMessage().getUuid().equals(uuid)) {
                            iterator.remove();
                        }
                    }
                }
                // The adapter's list is reset once, after all removals.
                mAdapter.upDataList(mData);
            }
        }, true);
        NIMClient.getService(MsgServiceObserve.class).observeDeleteMsgSelf(deleteObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                String uuid = message.getUuid();
                // Removes only the first row with the matching uuid, then stops.
                for (int i = 0; i < mData.size(); i++) {
                    if (uuid.equals(mData.get(i).getMessage().getUuid())) {
                        mData.remove(i);
                        mAdapter.upDataList(mData);
                        break;
                    }
                }
            }

        }, true);
    }

    private void initOrder(String name, String price) {
        Gson gson = new Gson();
    }

    private void initMerchandise(String name) {
        Gson gson = new Gson();
    }

    /**
     * Records AAC with 60 as the recorder's maximum length. A finished recording of at least 1000
     * ms becomes an audio message in the current session type. Reaching the maximum ends recording
     * and hides the voice panel.
     */
    private void initAudio() {
        IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                // Example: a 900 ms recording shows only the too-short toast and sends nothing.
                if (audioLength < 1000) {
                    Util.showToast(ChatListActivity.this, "录制时间过短");
                    return;
                }
                if (sessionType.equals("1")) {
                    IMMessage message = MessageBuilder.createAudioMessage(accId, SessionTypeEnum.P2P, audioFile, audioLength);
                    // The audio file name becomes the message content; the push text marks it as
                    // voice.
                    message.setContent(audioFile.getName());
                    message.setPushContent("[语音消息]");
                    message.setMsgAck();
                    sendMessage(message);
                } else {
                    IMMessage message = MessageBuilder.createAudioMessage(accId, SessionTypeEnum.Team, audioFile, audioLength);
                    message.setContent(audioFile.getName());
                    message.setPushContent("[语音消息]");
                    message.setMsgAck();
                    sendMessage(message);
                }
            }

            @Override
            public void onRecordFail() {
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onRecordReachedMaxTime(final int maxTime) {
                // Ends the recording at the limit and hides the voice panel, even while the finger
                // may still be down.
                recorder.handleEndRecord(true, maxTime);
                bottomVoice.setVisibility(View.GONE);
            }
        };
        recorder = new AudioRecorder(this, RecordType.AAC, 60, recordCallback);
    }

    // </editor-fold>
    // <editor-fold desc="初始化">
    private void initView() {
        // Binds the views and creates the emoji grid and the chat adapter. The method runs twice
        // during onCreate, and each run builds a fresh ChatListAdapter and an empty mData, so
        // nothing may be added to the list before the second run.
        mFinish = (RelativeLayout) findViewById(R.id.activity_chat_list_finish);
        mTvTitle = (TextView) findViewById(R.id.activity_chat_list_title);
        mImNum = (TextView) findViewById(R.id.activity_chat_list_num);
        imaDisturb = (ImageView) findViewById(R.id.ima_chat_list_disturb);
        relaMore = (RelativeLayout) findViewById(R.id.rela_chat_list_more);
        imaMore = (ImageView) findViewById(R.id.ima_chat_list_more);
        mEditText = (EditText) findViewById(R.id.activity_chat_list_edit);
        mImageEmj = (ImageView) findViewById(R.id.activity_chat_list_emj);
        mImageAdd = (ImageView) findViewById(R.id.activity_chat_list_add);
        mImageShowAudio = (ImageView) findViewById(R.id.activity_chat_list_icon_audio);
        mButPressSpeak = (Button) findViewById(R.id.activity_chat_list_press_speak);
        bottomVoice = (LinearLayout) findViewById(R.id.activity_chat_list_bottom_voice);
        mImageBottomVoiceClose = (ImageView) findViewById(R.id.activity_chat_list_bottom_voice_close);
        mTvBottomVoice = (TextView) findViewById(R.id.activity_chat_list_bottom_voice_tv);
        mImageMicrophone = (ImageView) findViewById(R.id.activity_chat_list_microphone);
        mTvMicrophone = (TextView) findViewById(R.id.activity_chat_list_microphone_tv);
        mRecyclerEmj = (RecyclerView) findViewById(R.id.activity_chat_list_emoji_rl_recycler);
        mEmojiRl = (RelativeLayout) findViewById(R.id.activity_chat_list_emoji_rl);
        mEmojiRlDelete = (RelativeLayout) findViewById(R.id.activity_chat_list_emoji_rl_delete);
        mEmojiRlSend = (RelativeLayout) findViewById(R.id.activity_chat_list_emoji_rl_send);
        mLinearAdd = (LinearLayout) findViewById(R.id.activity_chat_list_icon_add);
        mLinearDocu = (LinearLayout) findViewById(R.id.activity_chat_list_document);
        mLinearAddImage = (LinearLayout) findViewById(R.id.activity_chat_list_icon_add_image);
        mLinearAddCamera = (LinearLayout) findViewById(R.id.activity_chat_list_icon_add_camera);
        mLinearAddFile = (LinearLayout) findViewById(R.id.activity_chat_list_icon_add_file);
        mDeleteCancel = (Button) findViewById(R.id.activity_chat_list_delete_cancel);
        mDeleteLinear = (LinearLayout) findViewById(R.id.activity_chat_list_delete_linear);
        lin_quote = (LinearLayout) findViewById(R.id.lin_quote);
        tx_quote = (TextView) findViewById(R.id.tx_quote);
        ima_quote = (ImageView) findViewById(R.id.ima_quote);

        // Seven emoji per row.
        mRecyclerEmj.setLayoutManager(new GridLayoutManager(this, 7));
        mAdapterEmoji = new ChatListEmojiAdapter(this);
        // Each emoji model's tag is the text that the insert listener puts into the edit box.
        mAdapterEmoji.upDataList(EmojiUtils.emojiModelList);
        mRecyclerEmj.setAdapter(mAdapterEmoji);

        mRecycler = (RecyclerView) findViewById(R.id.activity_chat_list_recycler);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        // Reverse layout draws index 0 at the bottom, so newest-first mData reads oldest to newest
        // going down the screen.
        linearLayoutManager.setReverseLayout(true);
        mRecycler.setLayoutManager(linearLayoutManager);
        // The adapter gets the signed-in user's avatar on the fixed file host, plus the session
        // id. On the first initView call accId is still "", so only the second call's adapter
        // knows the session.
        mAdapter = new ChatListAdapter(this, "https://files.example/" + Utils_Sp.get_avatar(act), accId);
        mData = new ArrayList<>();
        mAdapter.upDataList(mData);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Loads up to 100 older messages, anchored on the oldest shown row (or on now for an empty
     * list), and appends them at the top. direction true is the first load, which scrolls to the
     * newest row and sends a receipt for it; false is a page triggered by scrolling.
     */
    public void getChatList(boolean direction) {
        IMMessage mast = null;
        // An empty list uses an empty message stamped with the current time as its anchor.
        if (mData.isEmpty()) {
            if (sessionType.equals("1")) {
                mast = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.P2P, System.currentTimeMillis());
            } else {
                mast = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.Team, System.currentTimeMillis());
            }
        } else {
            // The last row is the oldest. Even when it is a time row or the no-more tip, it still
            // carries a real message and its time.
            mast = mData.get(mData.size() - 1).getMessage();
        }
        NIMClient.getService(MsgService.class).pullMessageHistory(mast, 100, true, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int i, List<IMMessage> list, Throwable throwable) {
                if (list != null) {
                    // A full page of 100 leaves upward paging on; a shorter page ends it.
                    messageHistoryScrolled = list.size() == 100;
                    IMMessage master = null;
                    // Each message is passed with the previous one as master, so a time row falls
                    // between two messages more than five minutes apart. The first message of the
                    // page has no master.
                    for (IMMessage message : list) {
                        addMessageList(message, false, master);
                        master = message;
                    }
                    // When history has run out, the top gets a time row for the oldest message,
                    // unless the top row is already a time row or a tip message. Lists of at least
                    // 20 rows also get the no-more tip. Example: a final page that leaves 15 rows
                    // adds only the time row.
                    if (!messageHistoryScrolled && mData.size() != 0) {
                        if (mData.get(mData.size() - 1).getType() != 0 && !mData.get(mData.size() - 1).getMessage().getMsgType().equals(MsgTypeEnum.tip)) {
                            ChatData data = new ChatData(0, String.valueOf(mData.get(mData.size() - 1).getMessage().getTime()), mData.get(mData.size() - 1).getMessage(), mData.get(mData.size() - 1).getMessage().isRemoteRead(), mData.get(mData.size() - 1).getName(), mData.get(mData.size() - 1).getAvatar(), sessionType, mData.get(mData.size() - 1).getPhone(), mData.get(mData.size() - 1).getAccount());
                            mData.add(data);
                            // Rows are appended at the end, so the adapter is told about the last
                            // position.
                            mAdapter.notifyItemInserted(mData.size() - 1);
                        }
                        if (mData.size() >= 20) {
                            ChatData data = new ChatData(201, "没有更多消息了", mData.get(mData.size() - 1).getMessage(), mData.get(mData.size() - 1).getMessage().isRemoteRead(), mData.get(mData.size() - 1).getName(), mData.get(mData.size() - 1).getAvatar(), sessionType, mData.get(mData.size() - 1).getPhone(), mData.get(mData.size() - 1).getAccount());
                            mData.add(data);
                            mAdapter.notifyItemInserted(mData.size() - 1);
                        }
                    }
                    if (direction) {
                        // Position 0 is the newest row, at the bottom of the screen.
                        mRecycler.scrollToPosition(0);
                        if (!mData.isEmpty()) {
                            NIMClient.getService(MsgService.class).sendMessageReceipt(accId, mData.get(0).getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads forward in time: up to 100 messages newer than the anchor, up to now. The anchor is
     * imTime for an empty list and otherwise the newest row. Each message goes to index 0, so a
     * message later in the returned list sits below an earlier one.
     */
    public void getChatHistoryList(boolean direction) {
        IMMessage mast = null;
        if (mData.isEmpty()) {
            if (sessionType.equals("1")) {
                mast = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.P2P, imTime);
            } else {
                mast = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.Team, imTime);
            }
        } else {
            mast = mData.get(0).getMessage();
        }
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(mast, System.currentTimeMillis(), 100, QueryDirectionEnum.QUERY_NEW, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int i, List<IMMessage> list, Throwable throwable) {
                // A failed query brings no list.
                if (list == null) return;
                messageHistoryUpScrolled = list.size() == 100;
                IMMessage master = null;
                for (IMMessage message : list) {
                    // isBottom true affects only the time-row and scroll handling;
                    // addMessageHistoryList inserts at index 0 either way.
                    addMessageHistoryList(message, true, master);
                    master = message;
                }
                // Only the first load adds the closing rows at the top; a later page adds rows at
                // the bottom alone, and getChatList closes the top once older pages run out.
                if (direction && !messageHistoryUpScrolled && mData.size() != 0) {
                    // Closes the top the same way getChatList does, but adds the no-more tip only
                    // at 100 rows or more.
                    if (mData.get(mData.size() - 1).getType() != 0 && !mData.get(mData.size() - 1).getMessage().getMsgType().equals(MsgTypeEnum.tip)) {
                        ChatData data = new ChatData(0, String.valueOf(mData.get(mData.size() - 1).getMessage().getTime()), mData.get(mData.size() - 1).getMessage(), mData.get(mData.size() - 1).getMessage().isRemoteRead(), mData.get(mData.size() - 1).getName(), mData.get(mData.size() - 1).getAvatar(), sessionType, mData.get(mData.size() - 1).getPhone(), mData.get(mData.size() - 1).getAccount());
                        mData.add(data);
                        mAdapter.notifyItemInserted(mData.size() - 1);
                    }
                    if (mData.size() >= 100) {
                        ChatData data = new ChatData(201, "没有更多消息了", mData.get(mData.size() - 1).getMessage(), mData.get(mData.size() - 1).getMessage().isRemoteRead(), mData.get(mData.size() - 1).getName(), mData.get(mData.size() - 1).getAvatar(), sessionType, mData.get(mData.size() - 1).getPhone(), mData.get(mData.size() - 1).getAccount());
                        mData.add(data);
                        mAdapter.notifyItemInserted(mData.size() - 1);
                    }
                }
                if (direction) {
                    // The last index is the oldest row, the one nearest imTime, so the first load
                    // opens at the requested moment rather than at the newest message.
                    mRecycler.scrollToPosition(mData.size() - 1);
                    if (!mData.isEmpty()) {
                        // The receipt still names the newest row, index 0.
                        NIMClient.getService(MsgService.class).sendMessageReceipt(accId, mData.get(0).getMessage());
                    }
                }
            }
        });
    }

    /**
     * Pages forward like getChatHistoryList, but always in the team session and starting at
     * workerTime. It calls itself while pages come back full, so it loads everything up to now
     * without any scrolling. The top is closed after the final, shorter page.
     */
    private void getWorkHistoryList(boolean direction) {
        IMMessage mast = null;
        if (mData.isEmpty()) {
            // The work anchor always uses the Team session type.
            mast = MessageBuilder.createEmptyMessage(accId, SessionTypeEnum.Team, workerTime);
        } else {
            mast = mData.get(0).getMessage();
        }
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(mast, System.currentTimeMillis(), 100, QueryDirectionEnum.QUERY_NEW, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int i, List<IMMessage> list, Throwable throwable) {
                if (list == null) return;
                messageworkHistoryUpScrolled = list.size() == 100;
                IMMessage master = null;
                for (IMMessage message : list) {
                    addMessageHistoryList(message, true, master);
                    master = message;
                }
                if (!messageworkHistoryUpScrolled && mData.size() != 0) {
                    if (mData.get(mData.size() - 1).getType() != 0 && !mData.get(mData.size() - 1).getMessage().getMsgType().equals(MsgTypeEnum.tip)) {
                        ChatData data = new ChatData(0, String.valueOf(mData.get(mData.size() - 1).getMessage().getTime()), mData.get(mData.size() - 1).getMessage(), mData.get(mData.size() - 1).getMessage().isRemoteRead(), mData.get(mData.size() - 1).getName(), mData.get(mData.size() - 1).getAvatar(), sessionType, mData.get(mData.size() - 1).getPhone(), mData.get(mData.size() - 1).getAccount());
                        mData.add(data);
                        mAdapter.notifyItemInserted(mData.size() - 1);
                    }
                    if (mData.size() >= 100) {
                        ChatData data = new ChatData(201, "没有更多消息了", mData.get(mData.size() - 1).getMessage(), mData.get(mData.size() - 1).getMessage().isRemoteRead(), mData.get(mData.size() - 1).getName(), mData.get(mData.size() - 1).getAvatar(), sessionType, mData.get(mData.size() - 1).getPhone(), mData.get(mData.size() - 1).getAccount());
                        mData.add(data);
                        mAdapter.notifyItemInserted(mData.size() - 1);
                    }
                }
                if (direction) {
                    // Scrolls to the newest row after each page.
                    mRecycler.scrollToPosition(0);
                    if (!mData.isEmpty()) {
                        NIMClient.getService(MsgService.class).sendMessageReceipt(accId, mData.get(0).getMessage());
                    }
                }
                // Keeps paging while pages come back full. The next anchor is the newest row, index
                // 0 of mData.
                if (messageworkHistoryUpScrolled) {
                    // The recursion ends at the first page shorter than 100 or at a query that
                    // returns no list.
                    getWorkHistoryList(true);
                }
            }
        });
    }

    /**
     * A finger above the bottom edge of the close icon switches to cancel mode, and one below it
     * switches back to send mode. Example: an icon top at 1500 px with height 80 gives 1580. A
     * finger at rawY 1550 cancels; one at 1600 sends.
     */
    private void checkCancel(MotionEvent event) {
        int[] review = new int[2];
        mImageBottomVoiceClose.getLocationOnScreen(review);
        // Screen y of the close icon's bottom edge; getLocationOnScreen fills index 1 with the
        // icon's top.
        int height = review[1] + mImageBottomVoiceClose.getHeight();

        if (event.getRawY() < height) {
            mVoiceClose = false;
            flushed(false);
        } else {
            mVoiceClose = true;
            flushed(true);
        }
    }

    /**
     * true means releasing the finger sends the recording. ACTION_DOWN sets it, and checkCancel
     * changes it on ACTION_MOVE.
     */
    private boolean mVoiceClose = false;

    /**
     * true draws the send state: the release-to-send hint and normal icons. false draws the cancel
     * state: a red hint and highlighted icons. Callers set mVoiceClose to the same value, so the
     * panel always matches what releasing will do.
     */
    private void flushed(boolean none) {
        if (none) {
            mTvBottomVoice.setText("松手发送，上划取消");
            mTvBottomVoice.setTextColor(getResources().getColor(R.color.c666666));
            mImageBottomVoiceClose.setImageResource(R.drawable.activity_chat_list_audio_close);
            mImageMicrophone.setImageResource(R.drawable.activity_chat_list_icon_microphone);
            mTvMicrophone.setTextColor(getResources().getColor(R.color.c222222));
        } else {
            mTvBottomVoice.setText("松手取消");
            mTvBottomVoice.setTextColor(getResources().getColor(R.color.im_red));
            mImageBottomVoiceClose.setImageResource(R.drawable.activity_chat_list_audio_close_f);
            mImageMicrophone.setImageResource(R.drawable.activity_chat_list_icon_microphone_f);
            mTvMicrophone.setTextColor(getResources().getColor(R.color.cCCCCCC));
        }
    }

    // </editor-fold>
    // <editor-fold desc="初始化监听">
    protected void initViewOper() {
        // Touching the list closes the keyboard, the emoji panel and the plus panel.
        mRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInputFromWindow();
                    mEmojiRl.setVisibility(View.GONE);
                    mLinearAdd.setVisibility(View.GONE);
                    mImageAdd.setRotation(0f);
                }
                // Returning the superclass result leaves the touch uninterrupted for the list and
                // its items.
                return super.onInterceptTouchEvent(rv, e);
            }
        });

        // One-to-one chats open the member screen with the peer account. Teams open the settings
        // screen with worker_manger and hide_user, which stay empty or null until the team
        // extension has been read.
        relaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionType.equals("1")) {
                    Intent intent = new Intent(ChatListActivity.this.act, GroupMemberActivity.class);
                    intent.putExtra("account", accId);
                    intent.putExtra("sessionType", sessionType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatListActivity.this.act, GroupSettingActivity.class);
                    intent.putExtra("account", accId);
                    intent.putExtra("worker_manger", worker_manger);
                    intent.putExtra("hide_user", hide_user);
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onMultipleChoicesClick() {
                // Enters multi-select: shows the delete bar and cancel, and hides the more icon.
                // The adapter collects the picked messages in deleteMessageList.
                mDeleteLinear.setVisibility(View.VISIBLE);
                mDeleteCancel.setVisibility(View.VISIBLE);
                imaMore.setVisibility(View.GONE);
            }

            @Override
            public void onRevokeClick() {
                // Revoking sends a new custom message built from MessageCustomWithdrawInfo. Once
                // the server accepts it, addMessageList shows a custom_type of revoke as a centred
                // tip row.
                MessageCustomWithdrawInfo customWithdrawInfo = new MessageCustomWithdrawInfo("revoke");
                if (sessionType.equals("1")) {
                    IMMessage message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, customWithdrawInfo);
                    message.setMsgAck();
                    sendMessage(message);
                } else {
                    IMMessage message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, customWithdrawInfo);
                    message.setMsgAck();
                    sendMessage(message);
                }
            }
        });

        // An empty selection only shows a toast. Otherwise, for each picked message the first row
        // holding that same message object is removed. The SDK then deletes the messages for this
        // user, and the screen leaves multi-select.
        mDeleteLinear.setOnClickListener(view -> {
            if (mAdapter.deleteMessageList.isEmpty()) {
                Util.showToast(this, "请选择");
                return;
            }
            for (int i = 0; i < mAdapter.deleteMessageList.size(); i++) {
                IMMessage msg = mAdapter.deleteMessageList.get(i);
                Iterator<ChatData> iterator = mData.iterator();
                while (iterator.hasNext()) {
                    // == compares object identity, so only rows holding the exact selected
                    // instance match; break stops at the first one.
                    if (msg == iterator.next().getMessage()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            NIMClient.getService(MsgService.class).deleteMsgSelf(mAdapter.deleteMessageList, "");
            mAdapter.isMultipleChoices = false;
            mAdapter.notifyDataSetChanged();
            mDeleteLinear.setVisibility(View.GONE);
            mDeleteCancel.setVisibility(View.GONE);
            imaMore.setVisibility(View.VISIBLE);
        });

        // Cancelling leaves multi-select without deleting anything and redraws every row.
        mDeleteCancel.setOnClickListener(view -> {
            mAdapter.isMultipleChoices = false;
            mAdapter.notifyDataSetChanged();
            mDeleteLinear.setVisibility(View.GONE);
            mDeleteCancel.setVisibility(View.GONE);
            imaMore.setVisibility(View.VISIBLE);
        });

        SoftKeyBoardListener.setListener(this, new OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
                iseject = true;
                mEmojiRl.setVisibility(View.GONE);
                mLinearAdd.setVisibility(View.GONE);
                mImageAdd.setRotation(0f);
                // Tells the peer through a custom notification that the user is typing;
                // keyBoardHide sends "" to clear it.
                sendTyping("正在输入...");
                if (mData.size() != 0) {
                    // Index 0 is the newest row, and scrolling there keeps it in view above the
                    // keyboard.
                    mRecycler.scrollToPosition(0);
                }
            }

            @Override
            public void keyBoardHide() {
                iseject = false;
                sendTyping("");
                // The member picker sets isselect, so the keyboard comes back for the text after a
                // name is inserted.
                if (isselect) {
                    isselect = false;
                    showSoftKeyboard(mEditText);
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Opens the @ picker when the character just before the caret is @ while the
                // keyboard is up in a team session. Example: typing "hi @" leaves the caret after
                // the @, so the keyboard is hidden and the member popup opens.
                if (!s.toString().isEmpty()) {
                    int selectionStart = mEditText.getSelectionStart();
                    if (selectionStart > 0) {
                        // The caret sits right after the character just entered, so this reads
                        // that character.
                        char editSession = mEditText.getText().subSequence(selectionStart - 1, selectionStart).charAt(0);
                        if (iseject && String.valueOf(editSession).contains("@")) {
                            if (sessionType.equals("2")) {
                                // The picker rebuilds selectlist from scratch each time it opens.
                                selectlist.clear();
                                hideInput();
                                onSelcetPupo();
                            }
                        }
                    }

                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action sends the text; other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendTextMessage();
                    return true;
                }
                return false;
            }
        });

        // Toggles the emoji panel, closes the keyboard and the plus panel, and switches from voice
        // input back to the text box if needed.
        mImageEmj.setOnClickListener(view -> {
            hideSoftInputFromWindow();
            mLinearAdd.setVisibility(View.GONE);
            mImageAdd.setRotation(0f);
            if (mData.size() != 0) {
                mRecycler.scrollToPosition(0);
            }

            if (mEmojiRl.getVisibility() == View.VISIBLE) {
                mEmojiRl.setVisibility(View.GONE);
            } else {
                mEmojiRl.setVisibility(View.VISIBLE);
            }

            if (mButPressSpeak.getVisibility() == View.VISIBLE) {
                mImageShowAudio.setImageResource(R.drawable.activity_chat_list_icon_audio_t);
                mButPressSpeak.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
            }
        });

        mAdapterEmoji.setOnImageListener(model -> {
            int index = mEditText.getSelectionStart();
            // Caret positions above 494 refuse the insert. The text is trimmed and rebuilt through
            // SpannableUtils (a caret past the trimmed end inserts at its end), and the caret moves
            // to the end of the whole text.
            if (index <= 494) {
                String read = mEditText.getText().toString().trim();
                StringBuilder stringBuilder = new StringBuilder(read);
                stringBuilder.insert(Math.min(index, read.length()), model.getTag());
                mEditText.setText(SpannableUtils.getSpanString(stringBuilder.toString(), this, (int) mEditText.getTextSize(), (int) mEditText.getTextSize()));
                mEditText.setSelection(stringBuilder.length(), stringBuilder.length());
            } else {
                Util.showToast(act, "输入文字已达到上限");
            }
        });

        mEmojiRlDelete.setOnClickListener(view -> {
            Editable editable = mEditText.getText();
            int selectionStart = mEditText.getSelectionStart();

            // No caret, a caret at the start, or a caret past the text leaves nothing to delete.
            if (selectionStart <= 0 || selectionStart > editable.length()) {
                return;
            }

            int start = selectionStart - 1;
            char charBeforeCursor = editable.charAt(start);

            if (charBeforeCursor == ']') {
                // 如果光标前是']'，说明可能是一个完整的表情符号
                while (start >= 0 && editable.charAt(start) != '[') {
                    start--;
                }

                // Example: in "ok[smile]" with the caret at 9, ']' is found at 8, the loop walks
                // back to '[' at 2, and 2–9 is deleted, leaving "ok". If no '[' is found, start
                // ends at -1 and nothing is deleted.
                if (start >= 0 && editable.charAt(start) == '[') {
                    // 找到对应的'['，删除整个表情符号
                    editable.delete(start, selectionStart);
                }
            } else {
                // 否则，正常删除一个字符
                editable.delete(start, selectionStart);
            }
        });


        // The emoji panel's send button uses the same text path as the keyboard's send action.
        mEmojiRlSend.setOnClickListener(view -> sendTextMessage());

        mButPressSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without record permission, a press only shows the rationale and requests the
                // permission. The touch is consumed, and the user must press again after granting.
                if (ContextCompat.checkSelfPermission(ChatListActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    TopWindowUtils.show(ChatListActivity.this, "录音权限使用说明:", "示例商城需要申请录音权限用于发送语音消息。拒绝或取消授权不影响使用其他服务");
                    // 如果未授权，请求录音权限
                    XXPermissions.with(ChatListActivity.this)
                            .permission(Manifest.permission.RECORD_AUDIO)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    TopWindowUtils.dismiss();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    Util.showToast(ChatListActivity.this, "权限获取失败");
                                    TopWindowUtils.dismiss();
                                }
                            });
                    return true;
                }

                // Without an IM sign-in no recorder was set up, so a press records nothing.
                if (recorder == null) return false;
                // Down shows the panel in send mode and starts recording. Move switches between
                // send and cancel by finger position. Up or cancel hides the panel and finishes:
                // completeRecord(false) keeps the recording and completeRecord(true) discards it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bottomVoice.setVisibility(View.VISIBLE);
                        mVoiceClose = true;
                        flushed(true);
                        // Recording starts at finger down, so time spent sliding counts toward the
                        // recording's length.
                        recorder.startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        checkCancel(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        bottomVoice.setVisibility(View.GONE);
                        if (mVoiceClose) {
                            recorder.completeRecord(false);
                        } else {
                            recorder.completeRecord(true);
                        }
                        break;
                }
                // Returning false lets the button handle the touch normally as well.
                return false;
            }
        });

        // Toggles the plus panel; the icon turns 45° while the panel is open.
        mImageAdd.setOnClickListener(view -> {
            hideSoftInputFromWindow();
            mEmojiRl.setVisibility(View.GONE);
            if (mData.size() != 0) {
                mRecycler.scrollToPosition(0);
            }
            if (mLinearAdd.getVisibility() == View.VISIBLE) {
                mImageAdd.setRotation(0f);
                mLinearAdd.setVisibility(View.GONE);
            } else {
                mImageAdd.setRotation(45f);
                mLinearAdd.setVisibility(View.VISIBLE);
            }
        });

        // Swaps the text box for the press-to-speak button and back, updating the icon to match.
        mImageShowAudio.setOnClickListener(view -> {
            hideSoftInputFromWindow();
            mEmojiRl.setVisibility(View.GONE);
            mLinearAdd.setVisibility(View.GONE);
            mImageAdd.setRotation(0f);

            if (mButPressSpeak.getVisibility() == View.VISIBLE) {
                mImageShowAudio.setImageResource(R.drawable.activity_chat_list_icon_audio_t);
                mButPressSpeak.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
            } else {
                mImageShowAudio.setImageResource(R.drawable.activity_chat_list_icon_audio_f);
                mButPressSpeak.setVisibility(View.VISIBLE);
                mEditText.setVisibility(View.GONE);
            }
        });
        // Upward paging runs only outside work mode, once the list cannot scroll any further
        // toward older rows. Downward paging also needs imTime > 0, so it only continues a history
        // opened at a given moment.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // recyclerview滚动到顶部 上拉加载历史聊天记录
                if (messageHistoryScrolled) {
                    if (!iswork) {
                        // canScrollVertically(-1) false means the list is at the top, where the
                        // oldest rows are.
                        if (!recyclerView.canScrollVertically(-1)) {
                            getChatList(false);
                        }
                    }
                }
                // recyclerview滚动到底部 下拉加载历史聊天记录
                if (messageHistoryUpScrolled) {
                    if (imTime > 0) {
                        if (!iswork) {
                            // canScrollVertically(1) false means the list is at the bottom, where
                            // the newest rows are.
                            if (!recyclerView.canScrollVertically(1)) {
                                getChatHistoryList(false);
                            }
                        }
                    }
                }
            }
        });

        mLinearDocu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the document chooser for this project; the pick comes back through the
                // launcher registered in initResult.
                Intent intent = new Intent(ChatListActivity.this.act, DocumentActivity.class);
                intent.putExtra("global_id", global_project_id);
                registerResult.launch(intent);
            }
        });
        ima_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a pending quote. The quote fields keep their values, but with isQuote
                // false they are not sent.
                lin_quote.setVisibility(View.GONE);
                isQuote = false;
            }
        });
        mLinearAddImage.setOnClickListener(view -> {
            // Shows a rationale banner, then asks for storage read permission. With every
            // permission granted, the picker allows up to 9 images without camera or video, and
            // the result returns under SELECT_IMAGES_CODE. A partial grant sends the user to the
            // app's permission settings instead.
            TopWindowUtils.show(ChatListActivity.this, "相机、存储权限使用说明:", "示例家装需要申请相机、存储权限用于选择图片视频。拒绝或取消授权不影响使用其他服务");
            XXPermissions.with(ChatListActivity.this)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                ImagePicker.getInstance().setTitle("示例科技").showCamera(false).showImage(true).showVideo(false).setMaxCount(9).setImageLoader(new GlideLoader()).start(act, SELECT_IMAGES_CODE);
                            } else {
                                Util.showToast(ChatListActivity.this, "获取部分权限成功，但部分权限未正常授予");
                                // 在用户已拒绝授权的情况下，如果想要重新申请权限，请通过 Intent 跳转到该应用权限设置页
                                XXPermissions.startPermissionActivity(ChatListActivity.this, permissions);
                            }
                            TopWindowUtils.dismiss();
                        }
                    });
        });

        mLinearAddCamera.setOnClickListener(view -> {
            // Opens a bottom sheet offering photo and video capture.
            initBottom();
        });
        mLinearAddFile.setOnClickListener(view -> {
            // After storage permission, one-to-one chats open the system document picker directly.
            // Teams first choose between a local file and a project file.
            TopWindowUtils.show(ChatListActivity.this, "存储权限使用说明:", "示例家装需要申请存储、用于选择文件。拒绝或取消授权不影响使用其他服务");
            XXPermissions.with(ChatListActivity.this)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            TopWindowUtils.dismiss();
                            if (sessionType.equals("1")) {
                                openFilePicker();
                            } else {
                                onFilePupo();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Util.showToast(ChatListActivity.this, "权限获取失败");
                            TopWindowUtils.dismiss();
                        }
                    });

        });

        mFinish.setOnClickListener(view -> {
            hideSoftInputFromWindow();
            finish();
        });

    }

    /**
     * Sends a custom notification, to online users only, whose JSON holds accid and the given
     * content. The peer's notification observer shows that content as its title. Nothing is
     * stored, so a peer who is offline never sees it.
     */
    private void sendTyping(String type) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(accId);
        if (sessionType.equals("1")) {
            notification.setSessionType(SessionTypeEnum.P2P);
        } else {
            notification.setSessionType(SessionTypeEnum.Team);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accid", accId);
            jsonObject.put("content", type);
        } catch (JSONException ignored) {
        }
        notification.setContent(jsonObject.toString());
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    public void openFilePicker() {
        // Accepts any MIME type and openable documents only; the chosen Uri returns under
        // READ_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    private void initBottom() {
        // Each item asks for camera permission first. Photo goes to showCamera, and video to the
        // system recorder.
        BottomMenuFragment fragment = new BottomMenuFragment();

        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem item = new MenuItem();
        item.setText("拍照");
        item.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, item) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                TopWindowUtils.show(ChatListActivity.this, "相机权限使用说明:", "示例家装需要申请相机、用于拍摄图片。拒绝或取消授权不影响使用其他服务");
                XXPermissions.with(ChatListActivity.this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                showCamera();
                                TopWindowUtils.dismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Util.showToast(ChatListActivity.this, "权限获取失败");
                                TopWindowUtils.dismiss();
                            }
                        });
            }
        });
        menuItems.add(item);

        MenuItem item1 = new MenuItem();
        item1.setText("拍视频");
        item1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, item1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                TopWindowUtils.show(ChatListActivity.this, "相机权限使用说明:", "示例家装需要申请相机、用于拍摄视频。拒绝或取消授权不影响使用其他服务");
                XXPermissions.with(ChatListActivity.this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // 100 * 1024 * 1024 = 104857600 bytes, passed as a long as this
                                // extra expects. Quality 1 asks the recorder for high quality.
                                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) 100 * 1024 * 1024);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intent, REQUEST_CODE_VIDEO);
                                TopWindowUtils.dismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Util.showToast(ChatListActivity.this, "权限获取失败");
                                TopWindowUtils.dismiss();
                            }
                        });

            }
        });
        menuItems.add(item1);
        fragment.setMenuItems(menuItems);
        fragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    // </editor-fold>
    // <editor-fold desc="操作">
    private String mFilePath;

    private void showCamera() {
        // Builds a timestamped JPEG path in the pictures folder under getInnerSDCardPath and keeps
        // it in mFilePath. onActivityResult reads mFilePath when the camera returns.
        File fileDir = new File(getInnerSDCardPath(), Environment.DIRECTORY_PICTURES);
        if (!fileDir.exists()) {
            // mkdir creates only the last folder; its parent is an app directory returned by
            // getInnerSDCardPath.
            fileDir.mkdir();
        }
        mFilePath = fileDir.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(ChatListActivity.this, "com.example.tjhd.fileprovider", new File(mFilePath)) : Uri.fromFile(new File(mFilePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    public String getInnerSDCardPath() {
        // Uses the app-specific external files directory when storage is mounted, and internal
        // files otherwise. Both paths end with a separator, so a child name can be appended.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath() + File.separator;
            }
        }
        return getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 隐藏软盘
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void sendTextMessage() {
        // Trimmed text that is empty only shows a toast. With a pending quote, the text goes out
        // as a custom quote message carrying the captured fields; otherwise as a plain text
        // message. Either way, the box, the quote bar and the quote flag are cleared afterwards.
        String read = mEditText.getText().toString().trim();
        if (read.equals("")) {
            Util.showToast(ChatListActivity.this, "不能发送空白消息");
        } else {
            if (isQuote) {
                ChatListQuoteBean quoteBean = null;
                // quote_type decides which captured field fills which slot of the bean. Types 1
                // and 7 use quote_text, 2 and 3 use quote_image, 4 passes the seconds in dur, 5
                // the document title, and 6 the file name and suffix. Every type also carries the
                // sender name and the new text.
                if (quote_type == 1) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, "", quote_text, "", "", "", "", read);
                } else if (quote_type == 2) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, "", "", quote_image, "", "", "", read);
                } else if (quote_type == 3) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, "", "", quote_image, "", "", "", read);
                } else if (quote_type == 4) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, String.valueOf(dur), "", "", "", "", "", read);
                } else if (quote_type == 5) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, "", "", "", "", "", quote_title, read);
                } else if (quote_type == 6) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, "", "", "", quote_filename, quote_file_suffix, "", read);
                } else if (quote_type == 7) {
                    quoteBean = new ChatListQuoteBean("quote", String.valueOf(quote_type), nickName, "", quote_text, "", "", "", "", read);
                }
                IMMessage message = null;
                if (sessionType.equals("1")) {
                    message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.P2P, quoteBean);
                    message.setContent(read);
                    message.setMsgAck();
                } else {
                    message = MessageBuilder.createCustomMessage(accId, SessionTypeEnum.Team, quoteBean);
                    message.setContent(read);
                    message.setMsgAck();
                }
                sendMessage(message);
            } else {
                if (sessionType.equals("1")) {
                    IMMessage message = MessageBuilder.createTextMessage(accId, SessionTypeEnum.P2P, read);
                    message.setMsgAck();
                    sendMessage(message);
                } else {
                    IMMessage message = MessageBuilder.createTextMessage(accId, SessionTypeEnum.Team, read);
                    message.setMsgAck();
                    sendMessage(message);
                }
            }
            mEditText.setText("");
            lin_quote.setVisibility(View.GONE);
            isQuote = false;
        }

    }

    /**
     * File, video and image rows are inserted before sending, and on success the row whose message
     * time matches gets setShowProgress(false). Other types get their row only after the server
     * accepts them. The failure callbacks leave the list as it is.
     */
    private void sendMessage(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.file || message.getMsgType() == MsgTypeEnum.video || message.getMsgType() == MsgTypeEnum.image) {
            // The row added before upload measures its time gap against the current newest row.
            addMessageList(message, true, (!mData.isEmpty() ? mData.get(0).getMessage() : null));
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (message.getMsgType() == MsgTypeEnum.file || message.getMsgType() == MsgTypeEnum.video || message.getMsgType() == MsgTypeEnum.image) {
                    for (int i = 0; i < mData.size(); i++) {
                        // Matching by time finds the row inserted before sending, since that row
                        // holds this same message.
                        if (message.getTime() == mData.get(i).getMessage().getTime()) {
                            mData.get(i).setShowProgress(false);
                            mAdapter.notifyItemChanged(i, 0);
                            break;
                        }
                    }
                } else {
                    // The newest row before the insert serves as master for the time-row check.
                    IMMessage mast = (!mData.isEmpty() ? mData.get(0).getMessage() : null);
                    addMessageList(message, true, mast);
                }
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Sends the read receipt first. For messages of this session only, it then reads the sender's
     * cached profile, maps the message to a view-type code and inserts a row. Most types use an
     * incoming code below 100 and an outgoing code from 101 up; customized and mall orders use
     * 107, and custom img uses 2, in both directions. Finally it adds a time row where needed and,
     * for bottom inserts, scrolls to the newest row.
     */
    private void addMessageList(IMMessage message, boolean isBottom, IMMessage master) {
        // One-to-one messages are acknowledged in every case; team messages only when they asked
        // for receipts.
        if (sessionType.equals("1")) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(accId, message);
        } else {
            if (message.needMsgAck()) {
                NIMClient.getService(TeamService.class).sendTeamMessageReceipt(message).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.e("fdfdff", message.getFromNick() + "   已读");
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.e("fdfdff", i + "   失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
        }

        String sessionId = message.getSessionId();
        if (accId.equals(sessionId)) {
            String accid = message.getFromAccount();
            // getUserInfo reads the local cache, so a sender who is not cached gets an empty name,
            // avatar and phone.
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accid);
            String name = "";
            if ((userInfo != null) && (userInfo.getName() != null)) {
                name = userInfo.getName();
            }
            String avatar = "";
            if ((userInfo != null) && (userInfo.getAvatar() != null)) {
                avatar = userInfo.getAvatar();
            }
            String phone = "";
            if ((userInfo != null) && (userInfo.getMobile() != null)) {
                phone = userInfo.getMobile();
            }
            int viewType;
            // The size before the insert lets the check below tell whether a row was added.
            int size = mData.size();
            MsgTypeEnum type = message.getMsgType();
            MsgDirectionEnum direction = message.getDirect();
            switch (type) {
                case text: {
                    // isBottom true inserts at index 0 (newest, at the bottom of the screen);
                    // false appends at the end (oldest, at the top).
                    if (isBottom) {
                        mData.add(0, new ChatData(direction == MsgDirectionEnum.In ? 1 : 101, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else {
                        mData.add(new ChatData(direction == MsgDirectionEnum.In ? 1 : 101, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case image: {
                    viewType = direction == MsgDirectionEnum.In ? 2 : 102;
                    if (isBottom) {
                        // The fourth argument is true only for outgoing image and file rows added
                        // at the bottom, which includes those sendMessage inserts before upload.
                        // Video rows and appended history rows pass false.
                        mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, (direction != MsgDirectionEnum.In), message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else {
                        mData.add(new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case video: {
                    viewType = direction == MsgDirectionEnum.In ? 3 : 103;
                    if (isBottom) {
                        mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else {
                        mData.add(new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case file: {
                    viewType = direction == MsgDirectionEnum.In ? 5 : 105;
                    if (isBottom) {
                        mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, (direction != MsgDirectionEnum.In), message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else {
                        mData.add(new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case audio: {
                    viewType = direction == MsgDirectionEnum.In ? 4 : 104;
                    if (isBottom) {
                        mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else {
                        mData.add(new ChatData(viewType, message.getAttachment().toJson(false), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case tip: {
                    if (isBottom) {
                        mData.add(0, new ChatData(201, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else {
                        mData.add(new ChatData(201, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case custom: {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message.getAttachStr());
                    } catch (JSONException ignored) {
                    }
                    // A body that does not parse leaves jsonObject null. A custom_type or order
                    // title not handled below adds no row.
                    String str = ImUtils.getStrVal(jsonObject, "custom_type");
                    String title = ImUtils.getStrVal(jsonObject, "title");
                    if (str.equals("sku")) {
                        viewType = direction == MsgDirectionEnum.In ? 6 : 106;
                        if (isBottom) {
                            mData.add(0, new ChatData(viewType, message.getAttachStr(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else {
                            mData.add(new ChatData(viewType, message.getAttachStr(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        }
                    } else if (str.equals("customized_order") || str.equals("mall_order")) {
                        if (isBottom) {
                            mData.add(0, new ChatData(107, message.getAttachStr(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else {
                            mData.add(new ChatData(107, message.getAttachStr(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        }
                    } else if (str.equals("revoke")) {
                        if (isBottom) {
                            mData.add(0, new ChatData(201, (direction == MsgDirectionEnum.In ? "对方撤回了一条消息" : "你撤回了一条消息"), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else {
                            mData.add(new ChatData(201, (direction == MsgDirectionEnum.In ? "对方撤回了一条消息" : "你撤回了一条消息"), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        }
                    } else if (str.equals("img")) {
                        // Custom img rows use code 2 whichever way they travel.
                        if (isBottom) {
                            mData.add(0, new ChatData(2, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else {
                            mData.add(new ChatData(2, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        }
                    } else if (str.equals("order")) {
                        // Order rows choose their view code by document title, each with its own
                        // incoming and outgoing code.
                        if (title.equals("材料单")) {
                            viewType = direction == MsgDirectionEnum.In ? 11 : 112;
                            if (isBottom) {
                                mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            } else {
                                mData.add(new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            }
                        } else if (title.equals("销项整改单")) {
                            viewType = direction == MsgDirectionEnum.In ? 9 : 110;
                            if (isBottom) {
                                mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            } else {
                                mData.add(new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            }
                        } else if (title.equals("问题提报单")) {
                            viewType = direction == MsgDirectionEnum.In ? 8 : 109;
                            if (isBottom) {
                                mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            } else {
                                mData.add(new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            }
                        } else if (title.equals("变更洽商单")) {
                            viewType = direction == MsgDirectionEnum.In ? 7 : 108;
                            if (isBottom) {
                                mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            } else {
                                mData.add(new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            }
                        } else if (title.equals("处罚单")) {
                            viewType = direction == MsgDirectionEnum.In ? 10 : 111;
                            if (isBottom) {
                                mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            } else {
                                mData.add(new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                            }
                        }
                    } else if (str.equals("quote")) {
                        // Quote messages use 12 when incoming and 113 when outgoing.
                        if (isBottom) {
                            mData.add(0, new ChatData(direction == MsgDirectionEnum.In ? 12 : 113, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else {
                            mData.add(new ChatData(direction == MsgDirectionEnum.In ? 12 : 113, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // A message that added no row (an unknown custom type or order title, an unhandled
            // type) ends here. Otherwise the notified position matches where the row went: 0 at
            // the bottom, the last index when appending history.
            if (mData.size() == size) return;
            mAdapter.notifyItemInserted(isBottom ? 0 : mData.size() - 1);

            // Decides whether a time row (type 0, holding the message time as text) goes next to
            // the new row. The gap must be more than MIN_5, which is 300000 ms. Example: master
            // at 10:00:00 and message at 10:05:01 differ by 301000 ms, so a row is added. At
            // exactly 10:05:00 no row is added. Tip messages never get one.
            long timeLast = 0;
            if (master != null) {
                timeLast = master.getTime();
                long time = message.getTime();
                if (isBottom) {
                    if (time - timeLast > MIN_5 && !type.equals(MsgTypeEnum.tip)) {
                        ChatData data = new ChatData(0, String.valueOf(message.getTime()), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid);
                        // Index 1 sits just above the new message on screen, so the time heads it.
                        mData.add(1, data);
                        mAdapter.notifyItemInserted(isBottom ? 1 : mData.size() - 1);
                    }
                } else {
                    // When appending older history, master is the row appended just before and
                    // should be the later one. The gap is therefore master minus message, and
                    // master's time row goes between the two, which is above master on screen. The
                    // first row loaded (index 0) already has one.
                    if (timeLast - time > MIN_5 && !master.getMsgType().equals(MsgTypeEnum.tip) && mData.get(0).getMessage() != master) {
                        // Example: master at 09:30:00 and this older message at 09:20:00 differ by
                        // 600000 ms, so master's time row goes between the two.
                        ChatData data = new ChatData(0, String.valueOf(master.getTime()), master, master.isRemoteRead(), name, avatar, sessionType, phone, accid);
                        mData.add(mData.size() - 1, data);
                        mAdapter.notifyItemInserted(mData.size() - 2);
                    }
                }
            } else {
                // With no master, only the first row of an empty list gets a time row, placed
                // above it.
                if (mData.size() == 1) {
                    ChatData data = new ChatData(0, String.valueOf(message.getTime()), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid);
                    mData.add(1, data);
                    mAdapter.notifyItemInserted(isBottom ? 1 : mData.size() - 1);
                }
            }
            if (isBottom) {
                mRecycler.scrollToPosition(0);
            }
        }
    }

    /**
     * Performs the same receipt, profile lookup and view-code mapping as addMessageList, but every
     * row goes to index 0 whatever isBottom says. It serves the forward loaders, whose pages move
     * toward the present. It differs in two ways: the first row of an empty list carries
     * groundcontent for text and quote messages, and incoming revoke tips name the sender.
     */
    private void addMessageHistoryList(IMMessage message, boolean isBottom, IMMessage master) {
        if (sessionType.equals("1")) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(accId, message);
        } else {
            if (message.needMsgAck()) {
                NIMClient.getService(TeamService.class).sendTeamMessageReceipt(message).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.e("fdfdff", message.getFromNick() + "   已读");
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.e("fdfdff", i + "   失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
        }

        String sessionId = message.getSessionId();
        if (accId.equals(sessionId)) {
            String accid = message.getFromAccount();
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accid);
            String name = "";
            if ((userInfo != null) && (userInfo.getName() != null)) {
                name = userInfo.getName();
            }
            String avatar = "";
            if ((userInfo != null) && (userInfo.getAvatar() != null)) {
                avatar = userInfo.getAvatar();
            }
            String phone = "";
            if ((userInfo != null) && (userInfo.getMobile() != null)) {
                phone = userInfo.getMobile();
            }
            int viewType;
            int size = mData.size();
            MsgTypeEnum type = message.getMsgType();
            MsgDirectionEnum direction = message.getDirect();
            switch (type) {
                case text: {
                    // groundcontent goes only to the first row added to an empty list.
                    if (groundcontent != null && !groundcontent.isEmpty() && mData.isEmpty()) {
                        mData.add(0, new ChatData(direction == MsgDirectionEnum.In ? 1 : 101, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid, groundcontent));
                    } else {
                        mData.add(0, new ChatData(direction == MsgDirectionEnum.In ? 1 : 101, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    }
                    break;
                }
                case image: {
                    viewType = direction == MsgDirectionEnum.In ? 2 : 102;
                    // Image and file rows here pass false as the fourth argument in every case.
                    mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    break;
                }
                case video: {
                    viewType = direction == MsgDirectionEnum.In ? 3 : 103;
                    mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    break;
                }
                case file: {
                    viewType = direction == MsgDirectionEnum.In ? 5 : 105;
                    mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    break;
                }
                case audio: {
                    viewType = direction == MsgDirectionEnum.In ? 4 : 104;
                    mData.add(0, new ChatData(viewType, message.getAttachment().toJson(false), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    break;
                }
                case tip: {
                    mData.add(0, new ChatData(201, message.getContent(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    break;
                }
                case custom: {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message.getAttachStr());
                    } catch (JSONException ignored) {
                    }
                    String str = ImUtils.getStrVal(jsonObject, "custom_type");
                    String title = ImUtils.getStrVal(jsonObject, "title");
                    if (str.equals("sku")) {
                        viewType = direction == MsgDirectionEnum.In ? 6 : 106;
                        mData.add(0, new ChatData(viewType, message.getAttachStr(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else if (str.equals("customized_order") || str.equals("mall_order")) {
                        mData.add(0, new ChatData(107, message.getAttachStr(), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else if (str.equals("revoke")) {
                        // An incoming revoke tip puts the sender's name in quotes before the tip
                        // text; one's own revoke uses the fixed text.
                        mData.add(0, new ChatData(201, (direction == MsgDirectionEnum.In ? "\"" + name + "\"撤回了一条消息" : "你撤回了一条消息"), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else if (str.equals("img")) {
                        mData.add(0, new ChatData(2, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                    } else if (str.equals("order")) {
                        if (title.equals("材料单")) {
                            viewType = direction == MsgDirectionEnum.In ? 11 : 112;
                            mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else if (title.equals("销项整改单")) {
                            viewType = direction == MsgDirectionEnum.In ? 9 : 110;
                            mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else if (title.equals("问题提报单")) {
                            viewType = direction == MsgDirectionEnum.In ? 8 : 109;
                            mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else if (title.equals("变更洽商单")) {
                            viewType = direction == MsgDirectionEnum.In ? 7 : 108;
                            mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        } else if (title.equals("处罚单")) {
                            viewType = direction == MsgDirectionEnum.In ? 10 : 111;
                            mData.add(0, new ChatData(viewType, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));
                        }
                    } else if (str.equals("quote")) {
                        if (groundcontent != null && !groundcontent.isEmpty() && mData.isEmpty()) {
                            mData.add(0, new ChatData(direction == MsgDirectionEnum.In ? 12 : 113, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid, groundcontent));
                        } else {
                            mData.add(0, new ChatData(direction == MsgDirectionEnum.In ? 12 : 113, message.getAttachStr(), message, false, message.isRemoteRead(), name, avatar, sessionType, phone, accid));

                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // As in addMessageList, a message that added no row ends here.
            if (mData.size() == size) return;
            mAdapter.notifyItemInserted(isBottom ? 0 : mData.size() - 1);

            long timeLast = 0;
            if (master != null) {
                timeLast = master.getTime();
                long time = message.getTime();
                if (isBottom) {
                    // Example: master at 10:00:00 and the message at 10:06:00 differ by 360000 ms,
                    // so a time row goes to index 1, just above the new row on screen.
                    if (time - timeLast > MIN_5 && !type.equals(MsgTypeEnum.tip)) {
                        ChatData data = new ChatData(0, String.valueOf(message.getTime()), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid);
                        mData.add(1, data);
                        mAdapter.notifyItemInserted(!isBottom ? mData.size() - 1 : 1);
                    }
                } else {
                    // When the message is older than master by more than MIN_5, its time row is
                    // appended at the end.
                    if (timeLast - time > MIN_5 && !type.equals(MsgTypeEnum.tip)) {
                        ChatData data = new ChatData(0, String.valueOf(message.getTime()), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid);
                        mData.add(data);
                        mAdapter.notifyItemInserted(!isBottom ? mData.size() - 1 : 1);
                    }
                }
            } else {
                // The first row of an empty list gets a time row right after it.
                if (mData.size() == 1) {
                    ChatData data = new ChatData(0, String.valueOf(message.getTime()), message, message.isRemoteRead(), name, avatar, sessionType, phone, accid);
                    mData.add(1, data);
                    mAdapter.notifyItemInserted(!isBottom ? mData.size() - 1 : 1);
                }
            }
            if (isBottom) {
                mRecycler.scrollToPosition(0);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            // selectItems holds the chosen file paths; each one is sent as its own message, in
            // order.
            List<String> imagePathList = data.getStringArrayListExtra("selectItems");
            for (int i = 0; i < imagePathList.size(); i++) {
                sendImageVideoMessage(imagePathList.get(i), "1");
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE) {
            // Asks the media scanner to index the new photo at mFilePath, then sends it as an
            // image.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFilePath)));
            sendImageVideoMessage(mFilePath, "1");
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            if (data != null && data.getData() != null) {
                // Turns the returned content Uri into a file path; "2" selects the video push
                // text.
                String path = VideoUtils.getPath(this, data.getData());
                sendImageVideoMessage(path, "2");
            }
        } else if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 获取文件的URI
            if (data != null) {
                Uri uri = data.getData();
                File file = null;
                try {
                    // Turns the picked Uri into a File. On IOException, file stays null and
                    // nothing is sent.
                    file = FileUtils.getFileFromUritwo(this, uri);
                } catch (IOException e) {

                }
                if (file != null) {
                    if (sessionType.equals("1")) {
                        // The file's own name serves as both the display name and the content.
                        IMMessage message = MessageBuilder.createFileMessage(accId, SessionTypeEnum.P2P, file, file.getName());
                        message.setPushContent("[文件消息]");
                        message.setContent(file.getName());
                        message.setMsgAck();
                        sendMessage(message);
                    } else {
                        IMMessage message = MessageBuilder.createFileMessage(accId, SessionTypeEnum.Team, file, file.getName());
                        message.setContent(file.getName());
                        message.setMsgAck();
                        message.setPushContent("[文件消息]");
                        sendMessage(message);
                    }
                }
            }
        } else if (requestCode == 188) {
            // 188 is the project file screen, which leaves its pick in static lists on
            // project_file_fragment_one. Only the first entry is used, and both lists are cleared
            // so the same pick is not sent again.
            if (!project_file_fragment_one.mjson_arr.isEmpty()) {
                final ArrayList<String> json_arr = project_file_fragment_one.mjson_arr;
                final ArrayList<String> json_name = project_file_fragment_one.mjson_name;
                String arr = json_arr.get(0);
                String name = json_name.get(0);
                project_file_fragment_one.mjson_arr.clear();
                project_file_fragment_one.mjson_name.clear();

                PictureVideoFilesLoadingUtil utile = new PictureVideoFilesLoadingUtil();
                utile.GetFile(act, arr, name);
                // The file arrives through a callback, and sending is posted to the UI thread. The
                // session type is always Team because this screen is reached only from onFilePupo,
                // which only team chats open.
                utile.setOnFileCallback(file -> runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IMMessage message = MessageBuilder.createFileMessage(accId, SessionTypeEnum.Team, file, file.getName());
                        message.setContent(file.getName());
                        message.setPushContent("[文件消息]");
                        message.setMsgAck();
                        sendMessage(message);
                    }
                }));
            }
        }

    }

    /**
     * 发送图片视频消息
     *
     * @param sendType 判断是发送图片(1)还是视频(2) 以便显示不同的穿透文案
     */
    private void sendImageVideoMessage(String imagePath, String sendType) {
        // The file type is judged from the path: images become image messages, MP4 files become
        // video messages, and anything else sends nothing. sendType only chooses the push text.
        File file = new File(imagePath);
        IMMessage message = null;
        if (FileTypeUtils.Image(imagePath)) {
            //判断是否为图片
            if (sessionType.equals("1")) {
                message = MessageBuilder.createImageMessage(accId, SessionTypeEnum.P2P, file, file.getName());
            } else {
                message = MessageBuilder.createImageMessage(accId, SessionTypeEnum.Team, file, file.getName());
            }
        } else if (FileTypeUtils.MP4(imagePath)) {
            //判断是否为视频
            long duration = 0;
            int width = 0;
            int height = 0;
            MediaPlayer mediaPlayer = null;
            try {
                // MediaPlayer is used to read the duration and size. If it cannot open the file,
                // all three values stay 0 and the video is still sent.
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
            duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
            height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
            width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
            // Released at once, since it served only to read metadata.
            if (mediaPlayer != null) mediaPlayer.release();
            if (sessionType.equals("1")) {
                message = MessageBuilder.createVideoMessage(accId, SessionTypeEnum.P2P, file, duration, width, height, null);
            } else {
                message = MessageBuilder.createVideoMessage(accId, SessionTypeEnum.Team, file, duration, width, height, null);
            }
        }
        if (message != null) {
            message.setContent(file.getName());
            // "1" gives the image push text; any other value gives the video one.
            if (sendType.equals("1")) {
                message.setPushContent("[图片消息]");
            } else {
                message.setPushContent("[视频消息]");
            }
            message.setMsgAck();
            sendMessage(message);
        }
    }


    /**
     * Fills the quote state that sendTextMessage uses once. The name is the sender's.
     */
    public void showQuote(IMMessage message) {
        // The quote bar opens and isQuote is set before the type is examined. Only the fields
        // belonging to the message's type are refreshed.
        isQuote = true;
        lin_quote.setVisibility(View.VISIBLE);
        String sessionId = message.getSessionId();
        String fromAccount = message.getFromAccount();
        String content = message.getContent();
        MsgTypeEnum type = message.getMsgType();

        // A sender whose profile is not cached locally is quoted without a name.
        NimUserInfo fromInfo = NIMClient.getService(UserService.class).getUserInfo(fromAccount);
        if (sessionType.equals("1")) {
            // Both session types read the sender's name the same way.
            nickName = fromInfo == null ? "" : fromInfo.getName();
        } else {
            nickName = fromInfo == null ? "" : fromInfo.getName();
        }
        switch (type) {
            case text:
                quote_type = 1;
                quote_text = content;
                tx_quote.setText(nickName + ":" + content);
                break;
            case image:
                quote_type = 2;
                try {
                    JSONObject jsonObject = new JSONObject(message.getAttachment().toJson(false));
                    quote_image = jsonObject.getString("url");
                    // Relative attachment URLs get the fixed file host prefix; full URLs are kept
                    // as they are.
                    if (!quote_image.contains("http")) {
                        quote_image = "https://files.example/" + quote_image;
                    }
                } catch (JSONException e) {
                }
                tx_quote.setText(nickName + ":[图片]");
                break;
            case video:
                quote_type = 3;
                try {
                    JSONObject jsonObject = new JSONObject(message.getAttachment().toJson(false));
                    quote_image = jsonObject.getString("url");
                    if (!quote_image.contains("http")) {
                        quote_image = "https://files.example/" + quote_image;
                    }
                } catch (JSONException e) {
                }
                tx_quote.setText(nickName + ":[视频]");
                break;
            case audio:
                quote_type = 4;
                try {
                    JSONObject jsonObject = new JSONObject(message.getAttachment().toJson(false));
                    // Example: a dur of 4500 ms shows as 4" in the bar.
                    long dur1 = jsonObject.getLong("dur");
                    dur = convertMillisecondsToSeconds(dur1);
                } catch (JSONException e) {
                }
                tx_quote.setText(nickName + ":[语音]" + dur + "\"");
                break;
            case file:
                quote_type = 6;
                try {
                    JSONObject jsonObject = new JSONObject(message.getAttachment().toJson(false));
                    quote_filename = jsonObject.getString("name");
                    // Example: report.final.pdf gives the suffix .pdf.
                    quote_file_suffix = suffixName(quote_filename);
                } catch (JSONException e) {
                }
                tx_quote.setText(nickName + ":[文件]" + quote_filename);
                break;
            case custom:
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message.getAttachStr());
                } catch (JSONException ignored) {
                }
                String str = ImUtils.getStrVal(jsonObject, "custom_type");
                String title = ImUtils.getStrVal(jsonObject, "title");
                if (str.equals("order")) {
                    // Document quotes keep only the title, sent as quote_title with type 5.
                    quote_type = 5;
                    quote_title = title;
                    if (title.equals("变更洽商单")) {
                        tx_quote.setText(nickName + ":[单据] " + "变更洽商单");
                    } else if (title.equals("问题提报单")) {
                        tx_quote.setText(nickName + ":[单据] " + "问题提报单");
                    } else if (title.equals("销项整改单")) {
                        tx_quote.setText(nickName + ":[单据] " + "销项整改单");
                    } else if (title.equals("处罚单")) {
                        tx_quote.setText(nickName + ":[单据] " + "处罚单");
                    } else if (title.equals("材料单")) {
                        tx_quote.setText(nickName + ":[单据] " + "材料单");
                    }
                } else if (str.equals("quote")) {
                    // Quoting a quote keeps only that quote's own content text and sends it as a
                    // text quote.
                    quote_type = 1;
                    quote_text = ImUtils.getStrVal(jsonObject, "content");
                    tx_quote.setText(nickName + ":" + quote_text);
                }
                break;
            default:
                break;
        }
    }

    public static int convertMillisecondsToSeconds(long milliseconds) {
        // Integer division truncates: 2999 ms gives 2.
        return (int) (milliseconds / 1000);
    }

    public static String suffixName(String filename) {
        // Returns the last dot and everything after it, or "" when the name has no dot. Example:
        // a.tar.gz gives .gz.
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex < 0) {
            return "";
        }
        return filename.substring(dotIndex, filename.length());
    }

    private void onSelcetPupo() {
        // Opens a 700 dp bottom popup listing team members for @ mentions. The list fills in
        // batches from the SDK and typing filters it. A pick inserts the member's name at the
        // caret and sets isselect, so the keyboard returns. The window is dimmed to alpha 0.5
        // while the popup shows and restored on dismiss.
        View view = LayoutInflater.from(act).inflate(R.layout.popu_chatlist_select, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, Util.dip2px(act, 700.0F));
        popupWindow.setAnimationStyle(R.style.PopupcularAnim);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        ImageView ima_people_close = (ImageView) view.findViewById(R.id.ima_group_people_close);
        EditText edit_people = (EditText) view.findViewById(R.id.activity_group_people_edittext);
        RecyclerView recy_people = (RecyclerView) view.findViewById(R.id.recy_group_people);

        recy_people.setLayoutManager(new LinearLayoutManager(this));
        madapter = new GrouppeopleSelectAdapter(act);
        // The list starts empty until the first batch arrives.
        madapter.updataList(null);
        recy_people.setAdapter(madapter);
        NIMClient.getService(TeamService.class).queryMemberList(accId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                // Profiles are fetched in batches, starting at index 0.
                onCheckUerInfo(0, teamMembers.size(), teamMembers);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        madapter.setOnItemClickListener(new GrouppeopleSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NimUserInfo model) {
                // Set before dismissing, so keyBoardHide raises the keyboard again once hideInput
                // lowers it.
                isselect = true;
                hideInput();
                popupWindow.dismiss();
                int index = mEditText.getSelectionStart();
                // The name goes in at the caret, right after the @ that opened the picker.
                mEditText.getText().insert(index,model.getName());
            }
        });
        edit_people.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty search text leaves the list as it is.
                if (!editable.toString().isEmpty()) {
                    seachPeople(editable.toString());
                }
            }
        });
        ima_people_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If the keyboard was already down, the edit box is refocused and the keyboard
                // requested. Otherwise isselect makes keyBoardHide bring the keyboard back after
                // hideInput.
                if(!iseject){
                    isselect = false;
                    showSoftKeyboard(mEditText);
                }else{
                    isselect = true;
                    hideInput();
                }

            }
        });
        popupWindow.setOnDismissListener(() -> {
            // Restores full window brightness when the popup closes.
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp1);

        });

        View root = LayoutInflater.from(act).inflate(R.layout.activity_chat_list, null);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private void onFilePupo() {
        // Lets team chats choose between a local file through openFilePicker and a project file
        // through project_file_Activity. The project screen opens in single-select mode for
        // global_project_id, with request code 188.
        View view = LayoutInflater.from(act).inflate(R.layout.popu_chatlist_project, null, false);
        DensityUtils densityUtils = new DensityUtils();
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, densityUtils.dip2px(act, 180.0F));
        popupWindow.setAnimationStyle(R.style.PopupcularAnim);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        LinearLayout file = (LinearLayout) view.findViewById(R.id.lin_chatlist_file);
        LinearLayout profile = (LinearLayout) view.findViewById(R.id.lin_chatlist_profile);
        LinearLayout lin_cancle = (LinearLayout) view.findViewById(R.id.lin_chatlist_cancle);
        lin_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openFilePicker();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ChatListActivity.this.act, project_file_Activity.class);
                intent.putExtra("project_id", global_project_id);
                intent.putExtra("isMultiple", false);
                startActivityForResult(intent, 188);
            }
        });
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp1);

        });

        View root = LayoutInflater.from(act).inflate(R.layout.activity_chat_list, null);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

    }

    public void onCallPupo(String text) {
        // Shows text in a 140 dp bottom popup. Tapping it dials that text as a tel: number with
        // ACTION_CALL, which Android allows only once the call permission is granted.
        View view = LayoutInflater.from(act).inflate(R.layout.popu_chatlist_call, null, false);
        DensityUtils densityUtils = new DensityUtils();
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, densityUtils.dip2px(act, 140.0F));
        popupWindow.setAnimationStyle(R.style.PopupcularAnim);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        RelativeLayout rela_call = (RelativeLayout) view.findViewById(R.id.rela_chatlist_call);
        TextView tx_call = (TextView) view.findViewById(R.id.tx_chatlist_call);
        LinearLayout lin_cancle = (LinearLayout) view.findViewById(R.id.lin_chatlist_cancle);
        tx_call.setText(text);
        lin_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        rela_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + text));
                startActivity(intent);
            }
        });

        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp1);

        });

        View root = LayoutInflater.from(act).inflate(R.layout.activity_chat_list, null);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

    }

    // 分批（每批150人）获取群成员资料
    private void onCheckUerInfo(int k, int size, List<TeamMember> list) {
        // Example with 320 members: indexes 0–149, then 150–299, then 300–319, and each batch's
        // callback starts the next one. With exactly 150 members a single batch covers everyone,
        // since 150 - 0 > 150 is false.
        if (size - k > 150) {
            List<String> username = new ArrayList<>();
            int start = k;
            for (; k < start + 150; k++) {
                username.add(list.get(k).getAccount());
            }
            // The loop has already moved k past the batch, so k is where the next batch starts.
            onUserInfo(username, k, size, list);
        } else {
            List<String> username = new ArrayList<>();
            for (int i = k; i < size; i++) {
                username.add(list.get(i).getAccount());
            }
            // Passing size as k tells onUserInfo that this is the last batch.
            onUserInfo(username, size, size, list);
        }
    }

    private void onUserInfo(List<String> list, int k, int size, List<TeamMember> teams) {
        // Fetches profiles for one batch and adds every member except the signed-in user and
        // hide_user to selectlist. It then refreshes the picker and requests the next batch while
        // k is below size. A failed fetch ends the chain.
        NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                for (int i = 0; i < nimUserInfos.size(); i++) {
                    if (!nimUserInfos.get(i).getAccount().equals(KvDataUtil.GetUserInfoAccid())) {
                        if(hide_user!=null&& !hide_user.isEmpty()){
                            if(!nimUserInfos.get(i).getAccount().equals(hide_user)){
                                selectlist.add(nimUserInfos.get(i));
                            }
                        }else{
                            selectlist.add(nimUserInfos.get(i));
                        }

                    }
                }
                // The adapter receives the whole list gathered so far after each batch.
                madapter.updataList(selectlist);
                if (size > k) {
                    onCheckUerInfo(k, size, teams);
                }
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    private void seachPeople(String text) {
        // Matches the typed text as a substring of each display name in selectlist. The full
        // member set stays in selectlist, so every search starts from all members.
        ArrayList<NimUserInfo> results = new ArrayList<>();
        for (int i = 0; i < selectlist.size(); i++) {
            if (selectlist.get(i).getName().contains(text)) {
                results.add(selectlist.get(i));
            }
        }
        madapter.updataList(results);
    }

    // </editor-fold>
    // <editor-fold desc="生命周期">

    @Override
    protected void onResume() {
        super.onResume();
        // On every return to the screen, tells the SDK that this session is the one on screen. It
        // also refreshes the do-not-disturb icon and, for teams, the settings, the adapter's
        // project id and the member count.
        if (sessionType.equals("1")) {
            NIMClient.getService(MsgService.class).setChattingAccount(accId, SessionTypeEnum.P2P);
            // The do-not-disturb icon shows when message notifications for the peer are off.
            if (NIMClient.getService(FriendService.class).isNeedMessageNotify(accId)) {
                imaDisturb.setVisibility(View.GONE);
            } else {
                imaDisturb.setVisibility(View.VISIBLE);
            }
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(accId, SessionTypeEnum.Team);
            NIMClient.getService(TeamService.class).queryTeam(accId).setCallback(new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    String extServer = String.valueOf(team.getExtServer());
                    Log.e("fdfdf", extServer);
                    JSONObject jsonObject = null;
                    // The member count is read before parsing, so the title count updates even if
                    // the extension cannot be read.
                    memberNum = team.getMemberCount();
                    try {
                        jsonObject = new JSONObject(extServer);
                        // Here global_project_id and eid are both required. If either is missing,
                        // the later keys are skipped and the fields keep their earlier values.
                        global_project_id = jsonObject.getString("global_project_id");
                        eid = jsonObject.getString("eid");
                        MyApplication.setEnterpriseId("0", eid);
                        try {
                            worker_manger = jsonObject.getString("worker_manger");
                        } catch (JSONException e) {
                            worker_manger = "";
                        }
                        try {
                            worker_created_at = jsonObject.getString("worker_created_at");
                        } catch (JSONException e) {
                            worker_created_at = "";
                        }
                        try {
                            JSONArray worker = jsonObject.getJSONArray("worker");
                            for (int i = 0; i < worker.length(); i++) {
                                workerjoblist.add(worker.get(i).toString());
                            }
                        } catch (JSONException e) {
                            workerjoblist = new ArrayList<>();
                        }
                        try {
                            // Only the first hidden account is kept.
                            JSONArray hide = jsonObject.getJSONArray("hide_user");
                            hide_user = hide.get(0).toString();
                        } catch (JSONException e) {
                            hide_user = "";
                        }
                        // The adapter receives the project id only when both required keys were
                        // read.
                        mAdapter.setGlobal_project_id(global_project_id);
                    } catch (JSONException e) {

                    }

                    // Other notify types leave the icon as it was.
                    if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.All) {
                        imaDisturb.setVisibility(View.GONE);
                    } else if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                        imaDisturb.setVisibility(View.VISIBLE);
                    }
                    // The hidden account is left out of the count. Example: 12 members with one
                    // hidden user show (11).
                    if(hide_user!=null&& !hide_user.isEmpty()){
                        mImNum.setText("(" + (memberNum-1) + ")");
                    }else{
                        mImNum.setText("(" + memberNum + ")");
                    }

                }

                @Override
                public void onFailed(int i) {
                }

                @Override
                public void onException(Throwable throwable) {
                }
            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the chatting session, so the SDK no longer treats this chat as the open one.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public void showSoftKeyboard(View view) {
        // 将焦点给EditText，方便输入，而不是手动点击输入框
        view.requestFocus();
        // Focus plus an always-visible input mode raises the keyboard without a tap.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    protected void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the keyboard and finishes the activity; the event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideSoftInputFromWindow();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the enterprise id set from team ext, clears the peer's typing notice, releases
        // the recorder and unregisters the observers.
        hideInput();
        MyApplication.setEnterpriseId("", "");
        sendTyping("");
        if (recorder != null) {
            recorder.destroyAudioRecorder();
        }
        // receiveObserver is set only when initObserveMessage ran, so the signed-out path skips
        // this block. All six observers are removed by passing false.
        if (receiveObserver != null) {
            MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
            observe.observeRevokeMessage(revokeObserver, false);
            observe.observeMessageReceipt(receiptObserver, false);
            observe.observeCustomNotification(notificationObserver, false);
            observe.observeReceiveMessage(receiveObserver, false);
            observe.observeDeleteMsgSelfBatch(deleteBatchObserver, false);
            observe.observeDeleteMsgSelf(deleteObserver, false);
        }

    }


    public void CheckAuth(String global_id, String code, String type) {
        // Asks the backend, with code in a header, whether the user may open a document. On 200,
        // auth and recall from data decide the outcome: no auth shows a toast, a recalled document
        // shows a toast, and otherwise 变更洽商 opens the change details and 材料单据 the material
        // details. 10101 clears saved data and returns to login; any other code shows the message
        // and closes this chat. A network failure does nothing.
        String api_name = "Task.User.Auth";
        HashMap<String, String> header = new HashMap<>();
        header.put("code", code);
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_IM_User_Auth(api_name, header);
        // Inside onResponse a local named code holds the result code, so the document code is kept
        // here under another name.
        final String finalCode = code;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // The backend result code is read from the body as a string.
                if (code.equals("200")) {
                    JSONObject jsonObject;
                    boolean isAuth = false;
                    boolean recall = false;
                    try {
                        jsonObject = new JSONObject(body).getJSONObject("data");
                        try {
                            isAuth = jsonObject.getBoolean("auth");
                        } catch (JSONException e) {
                        }
                        try {
                            recall = jsonObject.getBoolean("recall");
                        } catch (JSONException e) {
                        }
                    } catch (JSONException e) {
                    }
                    if (isAuth) {
                        if (recall) {
                            Util.showToast(act, "不可查看“已撤回”的单据");
                        } else {
                            if (type.equals("变更洽商")) {
                                Intent intent = new Intent(act, ChangeDetailsActivity.class);
                                intent.putExtra("global_id", global_id);
                                intent.putExtra("code", finalCode);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Util.showToast(act, "暂无权限");
                    }

                    // Material documents take their own branch after the shared checks, so an
                    // unauthorised one gets the no-permission toast from the block above.
                    if (isAuth && type.equals("材料单据")) {
                        if (recall) {
                            Util.showToast(act, "不可查看“已撤回”的单据");
                        } else {
                            Intent intent = new Intent(act, material_control_details_Activity.class);
                            intent.putExtra("code", finalCode);
                            intent.putExtra("global_id", global_id);
                            intent.putExtra("mType", "");
                            intent.putExtra("show_button", true);
                            startActivity(intent);
                        }
                    }
                } else if (code.equals("10101")) {
                    // Clears saved preferences, finishes every tracked activity and opens the
                    // login screen.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Any other result code shows the backend's message and closes this chat
                    // screen.
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public void TaskAuth(String project_id, String code, String type) {
        // Follows the same flow as CheckAuth, against the task endpoint. It passes the project id
        // to the detail screen as xm_id.
        String api_name = "V3En.Task.Auth";
        HashMap<String, String> header = new HashMap<>();
        header.put("code", code);
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_IM_Task_Auth(api_name, header);
        final String finalCode = code;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    JSONObject jsonObject;
                    boolean isAuth = false;
                    boolean recall = false;
                    try {
                        jsonObject = new JSONObject(body).getJSONObject("data");
                        try {
                            isAuth = jsonObject.getBoolean("auth");
                        } catch (JSONException e) {
                        }
                        try {
                            recall = jsonObject.getBoolean("recall");
                        } catch (JSONException e) {
                        }
                    } catch (JSONException e) {
                    }
                    if (isAuth) {
                        if (recall) {
                            Util.showToast(act, "不可查看“已撤回”的单据");
                        } else {
                            // Both task kinds open Look_question_Activity with the same extras;
                            // any other type opens nothing once the checks pass.
                            if (type.equals("问题提报")) {
                                Intent intent = new Intent(act, Look_question_Activity.class);
                                intent.putExtra("code", finalCode);
                                intent.putExtra("xm_id", project_id);
                                startActivity(intent);
                            } else if (type.equals("销项整改")) {
                                Intent intent = new Intent(act, Look_question_Activity.class);
                                intent.putExtra("code", finalCode);
                                intent.putExtra("xm_id", project_id);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Util.showToast(act, "暂无权限");
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    // </editor-fold>

}
