/*
 * Binds a chat conversation into a RecyclerView. Each ChatData row carries a type code:
 * getItemViewType returns it, onCreateViewHolder turns it into a matching holder and layout, and
 * onBindViewHolder fills that holder from the row's content, which is JSON for media, files,
 * quotes and work-item cards. Long-pressing a bubble opens a popup whose label is dispatched to
 * copy, delete, quote, multi-select or revoke; delete and revoke go through the NIM MsgService and
 * then drop the row from mData. Multi-select state lives in the public isMultipleChoices flag and
 * deleteMessageList, which showMultipleChoices reads whenever a message row is bound. Card taps,
 * quoting and phone calls cast act to ChatListActivity, and multi-select and revoke report back
 * through the listener given to setOnItemClickListener.
 */
package com.example.tjhd.yunxin.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.Util;
import com.example.file.FileLoadingDialog;
import com.example.file.PictureVideoFilesLoadingUtil;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;
import com.example.tjhd.my_activity.FileSizeUtil;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDetailsActivity;
import com.example.tjhd.yunxin.ChatListActivity;
import com.example.tjhd.yunxin.GroupMemberActivity;
import com.example.tjhd.yunxin.IMLocalVideoActivity;
import com.example.tjhd.yunxin.bean.ChatData;
import com.example.tjhd.yunxin.viewHolder.ChatViewHolder;
import com.example.utils.PopupList;
import com.example.utils.SpannableUtils;
import com.example.utils.TimeUtils;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every holder is kept out of reuse in onBindViewHolder, so each bind writes into a freshly
 * inflated view and the listeners it attaches belong to that one row. The receive and send
 * branches below mostly mirror each other. They differ in avatar source, sender name, tick
 * visibility and whether the popup offers revoke.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The hosting Activity. Glide loads, colour resources, toasts and every startActivity go
     * through it, and card taps, quoting and calls cast it to ChatListActivity, so the adapter
     * works fully only inside that screen.
     */
    private Activity act;
    /**
     * Avatar URL of the signed-in user. Each bound send branch loads it in place of the row's own
     * avatar, which only receive rows use.
     */
    private String selfAvatar;
    /**
     * Held by reference rather than copied, so the removals done by deleteMessageItem and
     * revocationMessage also change the list the caller passed to upDataList. It stays null until
     * upDataList runs, and getItemCount treats that as zero rows.
     */
    private ArrayList<ChatData> mData;
    /**
     * Shared Glide options for avatars: centre crop, no fade-in animation, RGB_565 decoding (two
     * bytes per pixel instead of four), and act_head_bg shown while the load is pending.
     */
    private RequestOptions mOptionsAvatar = new RequestOptions().centerCrop().dontAnimate().format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.act_head_bg);
    /**
     * Multi-select mode. This class only ever sets it to true, in multipleChoicesMessageItem; it
     * is public so the screen can leave the mode. While it is true, every bound message row shows
     * its tick icon.
     */
    public boolean isMultipleChoices = false;
    /**
     * Messages ticked in multi-select mode. It is emptied on entering the mode and grown or shrunk
     * by the tick click in showMultipleChoices. It is matched with contains and remove, so it
     * relies on IMMessage equality, and it is public so the screen can act on the selection.
     */
    public List<IMMessage> deleteMessageList = new ArrayList<>();
    /**
     * Account id of the current user, passed on unchanged to GroupMemberActivity when an avatar
     * outside session type "1" is tapped.
     */
    private String accId;
    /**
     * Pixel bounds for image and video thumbnails, used by LoadImage to size the CardView. They
     * are set once in the constructor from 180 by 200 dp maximum and 90 by 90 dp minimum, so at
     * density 3 they are 540 by 600 and 270 by 270.
     */
    int imageMaxWidth;
    int imageMaxHeight;
    int imageMinWidth;
    int imageMinHeight;
    /**
     * Project id handed to CheckAuth and TaskAuth when a card is tapped. It is null until
     * setGlobal_project_id runs, but the click handlers read the field at tap time, so setting it
     * later still reaches rows already bound.
     */
    private String global_project_id;

    /**
     * Replaces the whole data set and redraws every row. A null list becomes an empty one, so
     * mData is non-null after this call.
     */
    public void upDataList(ArrayList<ChatData> mData) {
        this.mData = mData == null ? new ArrayList<>() : mData;
        notifyDataSetChanged();
    }

    /**
     * Converts the thumbnail bounds from dp to pixels once, using act's display density, so
     * LoadImage does no conversion per row.
     */
    public ChatListAdapter(Activity act, String selfAvatar, String accId) {
        this.act = act;
        this.selfAvatar = selfAvatar;
        this.accId = accId;
        this.imageMaxWidth = dp2px(act, 180);
        this.imageMaxHeight = dp2px(act, 200);
        this.imageMinWidth = dp2px(act, 90);
        this.imageMinHeight = dp2px(act, 90);
    }

    /**
     * Stores the project id read by the card click handlers; see global_project_id.
     */
    public void setGlobal_project_id(String id) {
        global_project_id = id;
    }

    /**
     * Maps the type code from getItemViewType to a holder. Codes 0 and 201 both inflate the
     * receive-time layout, 1 to 12 are received bubbles and 101 to 113 are sent ones. The code
     * must be one of those listed here for a holder to be produced.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ChatViewHolder.TypeTimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_time, parent, false));
        } else if (viewType == 201){
            // 201 reuses the time layout; the bind step fills it with the retraction text in grey
            // instead of a timestamp.
            return new ChatViewHolder.RetractMessage(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_time, parent, false));
        } else if (viewType == 1) {
            return new ChatViewHolder.ReceiveTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_text, parent, false));
        } else if (viewType == 2) {
            return new ChatViewHolder.ReceiveImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_image, parent, false));
        } else if (viewType == 3) {
            return new ChatViewHolder.ReceiveVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_video, parent, false));
        } else if (viewType == 4) {
            // The two audio holders are the only ones here that also receive act.
            return new ChatViewHolder.ReceiveAudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_audio, parent, false), act);
        } else if (viewType == 5) {
            return new ChatViewHolder.ReceiveFileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_file, parent, false));
        } else if (viewType == 6) {
            return new ChatViewHolder.ReceiveSkuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_sku, parent, false));
        } else if (viewType == 7) {
            return new ChatViewHolder.ChatChangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_change, parent, false));
        } else if (viewType == 8) {
            return new ChatViewHolder.ReceiveQuestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_quest, parent, false));
        } else if (viewType == 9) {
            return new ChatViewHolder.ReceiveRectificViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_rectific, parent, false));
        } else if (viewType == 10) {
            return new ChatViewHolder.ReceivePunishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_punish, parent, false));
        } else if (viewType == 11) {
            return new ChatViewHolder.ReceiveMaterialViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_material, parent, false));
        } else if (viewType == 12) {
            return new ChatViewHolder.ReceiveQuoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_receive_quote, parent, false));
        } else if (viewType == 101) {
            return new ChatViewHolder.SendTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_text, parent, false));
        } else if (viewType == 102) {
            return new ChatViewHolder.SendImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_image, parent, false));
        } else if (viewType == 103) {
            return new ChatViewHolder.SendVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_video, parent, false));
        } else if (viewType == 104) {
            return new ChatViewHolder.SendAudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_audio, parent, false), act);
        } else if (viewType == 105) {
            return new ChatViewHolder.SendFileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_file, parent, false));
        } else if (viewType == 106) {
            return new ChatViewHolder.SendSkuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_sku, parent, false));
        } else if (viewType == 107) {
            // 107 has no received counterpart among the codes handled above.
            return new ChatViewHolder.SendOrdersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_order, parent, false));
        } else if (viewType == 108) {
            return new ChatViewHolder.ChatSendChangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_change, parent, false));
        } else if (viewType == 109) {
            return new ChatViewHolder.ChatSendQuestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_quest, parent, false));
        } else if (viewType == 110) {
            return new ChatViewHolder.ChatSendRectificViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_rectific, parent, false));
        } else if (viewType == 111) {
            return new ChatViewHolder.ChatSendPunishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_punish, parent, false));
        } else if (viewType == 112) {
            return new ChatViewHolder.ChatSendMaterialViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_material, parent, false));
        } else if (viewType == 113) {
            return new ChatViewHolder.SendQuoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list_send_quote, parent, false));
        }
        return null;
    }

    /**
     * Chooses the branch by holder class rather than by type code, so whichever class
     * onCreateViewHolder built for a code decides how the row is filled. Positions read from mData
     * here must refer to the same list that getItemViewType saw.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks this holder as never reusable, so a row that scrolls away is discarded rather than
        // rebound to another position. That keeps per-row click listeners and the CardView sizes
        // set by LoadImage from carrying over to other rows, at the cost of inflating a new view
        // for each row shown.
        holder.setIsRecyclable(false);
        if (holder instanceof ChatViewHolder.TypeTimeViewHolder) {
            ChatViewHolder.TypeTimeViewHolder vh = (ChatViewHolder.TypeTimeViewHolder) holder;
            // Timestamp row: the wrapped message's time is turned into relative text by
            // TimeUtils.getTimeAgo.
            vh.mTvTime.setText(TimeUtils.getTimeAgo(mData.get(position).getMessage().getTime()));
        } else if (holder instanceof ChatViewHolder.RetractMessage) {
            ChatViewHolder.RetractMessage vh = (ChatViewHolder.RetractMessage) holder;
            // Retraction notice: the row's content is shown as it is, coloured with cCCCCCC so it
            // stands apart from message bubbles.
            vh.mTvContent.setText(mData.get(position).getContent());
            vh.mTvContent.setTextColor(act.getResources().getColor(R.color.cCCCCCC));
        } else if (holder instanceof ChatViewHolder.ReceiveTextViewHolder) {
            ChatViewHolder.ReceiveTextViewHolder vh = (ChatViewHolder.ReceiveTextViewHolder) holder;
            // Text goes through SpannableUtils.getSpanString with the TextView's own text size
            // given for both size arguments, so anything it inserts scales with the font.
            vh.mTvContent.setText(SpannableUtils.getSpanString(mData.get(position).getContent(), act, (int) vh.mTvContent.getTextSize(), (int) vh.mTvContent.getTextSize()));
            // A non-empty search keyword in groundcontent re-spans the displayed text with a
            // highlight. #60409DFE is ARGB, so it is colour 409DFE at alpha 0x60, about 38%
            // opacity. A null or empty keyword keeps the getSpanString result.
            if (mData.get(position).getGroundcontent() != null && !mData.get(position).getGroundcontent().isEmpty()) {
                SpannableString spannableString = SpannableUtils.highlightKeyword(vh.mTvContent.getText().toString(), mData.get(position).getGroundcontent(), Color.parseColor("#60409DFE"));
                vh.mTvContent.setText(spannableString);
            }
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImage);
            vh.mTvName.setText(mData.get(position).getName());
            // Received rows pass true and sent rows pass false; showMultipleChoices uses this to
            // decide how the tick is hidden outside multi-select.
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            // Both known session types get the same menu here. A row with any other session type
            // gets no long-press menu at all.
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","引用","多选"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","引用","多选"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            }
            // Tapping the sender's avatar dials their phone in session type "1" and opens
            // GroupMemberActivity otherwise; see setAvatarOnClickListener.
            setAvatarOnClickListener(vh.mImage, mData.get(position).getSessionType(), mData.get(position).getPhone(), mData.get(position).getAccount());
        } else if (holder instanceof ChatViewHolder.SendTextViewHolder) {
            ChatViewHolder.SendTextViewHolder vh = (ChatViewHolder.SendTextViewHolder) holder;
            vh.mTvContent.setText(SpannableUtils.getSpanString(mData.get(position).getContent(), act, (int) vh.mTvContent.getTextSize(), (int) vh.mTvContent.getTextSize()));
            if (mData.get(position).getGroundcontent() != null && !mData.get(position).getGroundcontent().isEmpty()) {
                SpannableString spannableString = SpannableUtils.highlightKeyword(vh.mTvContent.getText().toString(), mData.get(position).getGroundcontent(), Color.parseColor("#60409DFE"));
                vh.mTvContent.setText(spannableString);
            }
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImage);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            if (mData.get(position).getSessionType().equals("1")) {
                // Read receipts are set only in session type "1"; in "2", mTvRead keeps whatever
                // its layout defines.
                textRemoteRead(vh.mTvRead, mData.get(position).isRemoteRead());
                // Sent text adds 撤回 (revoke) to the menu. No received row offers it, so
                // revocationMessage is reached only from the user's own bubbles.
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","引用","多选","撤回"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","引用","多选","撤回"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.SendImageViewHolder) {
            ChatViewHolder.SendImageViewHolder vh = (ChatViewHolder.SendImageViewHolder) holder;
            // Sent images are sized and loaded by LoadImage from the row's JSON; the 图片 type makes
            // a tap open ImagePagerActivity.
            LoadImage(vh.mImageContent, mData.get(position).getContent(), "图片", vh.mCardView);
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            // The spinner follows isShowProgress and changes only when the row is bound again, for
            // example after upDataList.
            vh.mProgressBar.setVisibility(mData.get(position).isShowProgress() ? View.VISIBLE : View.GONE);
            if (mData.get(position).getSessionType().equals("1")) {
                // Media rows pass null as the TextView because their menus never include 复制, the
                // only action that reads it.
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选","撤回"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选","撤回"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.ReceiveImageViewHolder) {
            String content = "";
            // Received images arrive in two shapes. A custom message wraps the image JSON under
            // "params"; a plain one carries that JSON directly as content. Either way LoadImage
            // gets the inner object as text, and if params is missing, content stays empty.
            if (mData.get(position).getMessage().getMsgType() == MsgTypeEnum.custom) {
                try {
                    JSONObject json = new JSONObject(mData.get(position).getContent());
                    content = json.getJSONObject("params").toString();
                } catch (JSONException e) {

                }
            } else {
                content = mData.get(position).getContent();
            }
            ChatViewHolder.ReceiveImageViewHolder vh = (ChatViewHolder.ReceiveImageViewHolder) holder;
            LoadImage(vh.mImageContent, content, "图片", vh.mCardView);
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mTvName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            setAvatarOnClickListener(vh.mImageAvatar, mData.get(position).getSessionType(), mData.get(position).getPhone(), mData.get(position).getAccount());
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.SendVideoViewHolder) {
            ChatViewHolder.SendVideoViewHolder vh = (ChatViewHolder.SendVideoViewHolder) holder;
            // 视频 makes a tap open IMLocalVideoActivity with the url, or with the local path when
            // no url was parsed.
            LoadImage(vh.mImageContent, mData.get(position).getContent(), "视频", vh.mCardView);
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mProgressBar.setVisibility(mData.get(position).isShowProgress() ? View.VISIBLE : View.GONE);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选","撤回"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选","撤回"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.ReceiveVideoViewHolder) {
            ChatViewHolder.ReceiveVideoViewHolder vh = (ChatViewHolder.ReceiveVideoViewHolder) holder;
            LoadImage(vh.mImageContent, mData.get(position).getContent(), "视频", vh.mCardView);
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mTvName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            setAvatarOnClickListener(vh.mImageAvatar, mData.get(position).getSessionType(), mData.get(position).getPhone(), mData.get(position).getAccount());
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mImageContent, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.ReceiveAudioViewHolder) {
            ChatViewHolder.ReceiveAudioViewHolder vh = (ChatViewHolder.ReceiveAudioViewHolder) holder;
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mTvName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            setAvatarOnClickListener(vh.mImageAvatar, mData.get(position).getSessionType(), mData.get(position).getPhone(), mData.get(position).getAccount());
            int dur = 0;
            String url = "";
            // The voice payload is JSON with url and dur in milliseconds. dur is read after url,
            // so a missing dur keeps the url but leaves the length at 0. Content that cannot be
            // parsed leaves both defaults.
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                url = json.getString("url");
                // Converts to whole seconds by truncation, so 2999 ms gives 2.
                dur = convertMillisecondsToSeconds(json.getLong("dur"));
            } catch (JSONException e) {

            }
            // Length is shown as a bare integer of seconds, for example 2.
            vh.mTvLength.setText(dur + "");
            ViewGroup.LayoutParams layoutParams = vh.mView.getLayoutParams();
            // Bubble width grows 20 px per second from a 140 px base, in raw pixels rather than
            // dp, so 5 s gives 240.
            layoutParams.width = ReceiveDur(dur);
            vh.mView.setLayoutParams(layoutParams);
            // The player gets its source once here; the tap below only starts or stops it.
            vh.player.setDataSource(url);
            // A tap toggles playback. If the player reports it is playing, the player and its
            // animation are stopped; otherwise playback starts on the music stream and the
            // animation runs.
            vh.mRelative.setOnClickListener(v -> {
                if (vh.player.isPlaying()) {
                    vh.player.stop();
                    vh.drawable.stop();
                } else {
                    vh.player.start(AudioManager.STREAM_MUSIC);
                    vh.drawable.start();
                }
            });
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mRelative, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mRelative, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.SendAudioViewHolder) {
            ChatViewHolder.SendAudioViewHolder vh = (ChatViewHolder.SendAudioViewHolder) holder;
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            int dur = 0;
            String url = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                url = json.getString("url");
                dur = convertMillisecondsToSeconds(json.getLong("dur"));
            } catch (JSONException e) {

            }
            vh.mTvLength.setText(dur + "");
            ViewGroup.LayoutParams layoutParams = vh.mLinear.getLayoutParams();
            // Sent bubbles use SendDur instead: 1 to 3 s all give 80 px and longer clips give 20
            // px per second, so 10 s gives 200. The width is set on mLinear rather than mView.
            layoutParams.width = SendDur(dur);
            vh.mLinear.setLayoutParams(layoutParams);
            vh.player.setDataSource(url);
            vh.mRelative.setOnClickListener(v -> {
                if (vh.player.isPlaying()) {
                    vh.player.stop();
                    vh.drawable.stop();
                } else {
                    vh.player.start(AudioManager.STREAM_MUSIC);
                    vh.drawable.start();
                }
            });
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mRelative, new String[]{"删除","引用","多选","撤回"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mRelative, new String[]{"删除","引用","多选","撤回"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.ReceiveFileViewHolder) {
            ChatViewHolder.ReceiveFileViewHolder vh = (ChatViewHolder.ReceiveFileViewHolder) holder;
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            setAvatarOnClickListener(vh.mImageAvatar, mData.get(position).getSessionType(), mData.get(position).getPhone(), mData.get(position).getAccount());
            // The raw content is written to the error log under the devlog tag on every bind of a
            // received file.
            Log.e("devlog",mData.get(position).getContent());
            String content = "";
            String name = "";
            String size = "0";
            try {
                // url must exist for any field to be read. name and size sit in an inner try after
                // it, so a missing name also leaves size at "0" while keeping the url.
                JSONObject json = new JSONObject(mData.get(position).getContent());
                content = json.getString("url");
                try {
                    name = json.getString("name");
                    size = json.getString("size");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mTvName.setText(mData.get(position).getName());
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mTvFileName.setText(name);
            // size is passed as text to FileSizeUtil.ConvertFileSize; the default "0" is used when
            // it could not be read.
            vh.mTvFileSize.setText(FileSizeUtil.ConvertFileSize(size));
            String finalContent = content;
            String finalName = name;
            // A tap hands the remote url and the file name to
            // PictureVideoFilesLoadingUtil.FileLoading.
            vh.mLinear.setOnClickListener(v -> PictureVideoFilesLoadingUtil.FileLoading(act, finalContent, finalName));
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.SendFileViewHolder) {
            ChatViewHolder.SendFileViewHolder vh = (ChatViewHolder.SendFileViewHolder) holder;
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            String url = "";
            String path = "";
            String name = "";
            String size = "0";
            Log.e("devlog",mData.get(position).getContent());
            try {
                // Sent files read name and size first, so if either is missing, url and path are
                // never read and both stay empty. Then url is tried, and path is read only when
                // url is absent, so at most one of the two is non-empty.
                JSONObject jsonObject = new JSONObject(mData.get(position).getContent());
                name = jsonObject.getString("name");
                size = jsonObject.getString("size");
                try {
                    url = jsonObject.getString("url");
                } catch (JSONException e) {
                    path = jsonObject.getString("path");
                }
            } catch (JSONException e) {

            }
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mTvFileName.setText(name);
            vh.mTvFileSize.setText(FileSizeUtil.ConvertFileSize(size));
            vh.mProgressBar.setVisibility(mData.get(position).isShowProgress() ? View.VISIBLE : View.GONE);
            String finalUrl = url;
            String finalName = name;
            String finalPath = path;
            vh.mLinear.setOnClickListener(v -> {
                // An empty url means no remote address was parsed, so the file is opened from its
                // path with FileLoadingDialog.OpenFile. Otherwise it goes through the same remote
                // loader as received files.
                if (finalUrl.equals("")) {
                    FileLoadingDialog.OpenFile(act, finalPath);
                } else {
                    PictureVideoFilesLoadingUtil.FileLoading(act, finalUrl, finalName);
                }
            });
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
            }
        } else if (holder instanceof ChatViewHolder.ChatChangeViewHolder) {
            // Change-request card. The payload's "params" object must exist. code is read before
            // the inner try, so a failure on later fields still leaves the tap with its code.
            ChatViewHolder.ChatChangeViewHolder vh = (ChatViewHolder.ChatChangeViewHolder) holder;
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            String code = "";
            String sub_content = "";
            String status_name = "";
            String content = "";
            String price = "";
            String price2 = "";
            String days = "";
            String username = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                code = Utils_Json.getStrVal(params, "code");
                try {
                    sub_content = Utils_Json.getStrVal(params, "reason");
                    status_name = Utils_Json.getStrVal(params, "status");
                    content = Utils_Json.getStrVal(params, "content");
                    price = Utils_Json.getStrVal(params, "price");
                    price2 = Utils_Json.getStrVal(params, "price2");
                    days = Utils_Json.getStrVal(params, "days");
                    // next_user must be a JSON object. If it is absent, getJSONObject throws and
                    // username stays empty, while the fields read before it keep their values.
                    JSONObject nextUser = params.getJSONObject("next_user");
                    username = Utils_Json.getStrVal(nextUser, "username");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            String content2 = "";
            int color = 0;
            // days is read as a whole number. A negative value means late and is shown with its
            // minus sign stripped, so "-3" becomes 延期3天. Zero is shown as 正常 and a positive value
            // as 提前. Missing or other days show nothing, in grey.
            Integer day = days.matches("-?\\d+") ? Integer.valueOf(days) : null;
            if (day != null && day < 0) {
                content2 = "延期" + days.replaceAll("-", "") + "天";
                color = act.getResources().getColor(R.color.cFFA800);
            } else if (day != null && day == 0) {
                content2 = "正常" + days + "天";
                color = act.getResources().getColor(R.color.c409dfe);
            } else if (day != null && day > 0) {
                content2 = "提前" + days + "天";
                color = act.getResources().getColor(R.color.c00C49D);
            } else {
                color = act.getResources().getColor(R.color.cCCCCCC);
            }
            int statusColor = 0;
            // Status colour: the three pending states 待审批, 待确认 and 待调整 share cFFA800, 变更生效 uses
            // c00C49D and 变更拒绝 uses cFF5050. Any other text, including an empty status, falls back
            // to c333333.
            if (status_name.equals("待审批") || status_name.equals("待确认") || status_name.equals("待调整")) {
                statusColor = act.getResources().getColor(R.color.cFFA800);
            } else if (status_name.equals("变更生效")) {
                statusColor = act.getResources().getColor(R.color.c00C49D);
            } else if (status_name.equals("变更拒绝")) {
                statusColor = act.getResources().getColor(R.color.cFF5050);
            } else {
                statusColor = act.getResources().getColor(R.color.c333333);
            }
            vh.mTvName.setTextColor(act.getResources().getColor(R.color.c333333));
            vh.mTvName.setText(sub_content);
            vh.mTvType.setTextColor(statusColor);
            vh.mTvType.setText(status_name);
            vh.mTvContent.setTextColor(act.getResources().getColor(R.color.c333333));
            vh.mTvContent.setText(content);
            vh.mTvImpactHead.setText("工期影响：");
            vh.mTvImpactHead.setTextColor(act.getResources().getColor(R.color.c666666));
            vh.mTvImpactContent.setTextColor(color);
            vh.mTvImpactContent.setText(content2);
            // The current-approver line appears only while the status is exactly 待审批 and next_user
            // supplied a non-empty username; otherwise it is removed from the layout.
            if (status_name.equals("待审批") && !username.equals("")) {
                vh.mTvPerson.setVisibility(View.VISIBLE);
                vh.mTvPerson.setText("当前审批人 ：" + username);
            } else {
                vh.mTvPerson.setVisibility(View.GONE);
            }
            String finalCode = code;
            // A tap hands the project id, this code and the module label 变更洽商 to
            // ChatListActivity.CheckAuth.
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).CheckAuth(global_project_id, finalCode, "变更洽商");
                }
            });
            // Card rows register the long-press menu without checking the session type and never
            // offer 复制 or 撤回, even on the sent side.
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ChatSendChangeViewHolder) {
            // Sent change card: same parsing, colours and tap as the received one, but with the
            // user's own avatar and no sender name or avatar click.
            ChatViewHolder.ChatSendChangeViewHolder vh = (ChatViewHolder.ChatSendChangeViewHolder) holder;
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            String code = "";
            String sub_content = "";
            String status_name = "";
            String content = "";
            String price = "";
            String price2 = "";
            String days = "";
            String username = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                code = Utils_Json.getStrVal(params, "code");
                try {
                    sub_content = Utils_Json.getStrVal(params, "reason");
                    status_name = Utils_Json.getStrVal(params, "status");
                    content = Utils_Json.getStrVal(params, "content");
                    price = Utils_Json.getStrVal(params, "price");
                    price2 = Utils_Json.getStrVal(params, "price2");
                    days = Utils_Json.getStrVal(params, "days");
                    JSONObject nextUser = params.getJSONObject("next_user");
                    username = Utils_Json.getStrVal(nextUser, "username");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            String content2 = "";
            int color = 0;
            Integer day = days.matches("-?\\d+") ? Integer.valueOf(days) : null;
            if (day != null && day < 0) {
                content2 = "延期" + days.replaceAll("-", "") + "天";
                color = act.getResources().getColor(R.color.cFFA800);
            } else if (day != null && day == 0) {
                content2 = "正常" + days + "天";
                color = act.getResources().getColor(R.color.c409dfe);
            } else if (day != null && day > 0) {
                content2 = "提前" + days + "天";
                color = act.getResources().getColor(R.color.c00C49D);
            } else {
                color = act.getResources().getColor(R.color.cCCCCCC);
            }
            int statusColor = 0;
            if (status_name.equals("待审批") || status_name.equals("待确认") || status_name.equals("待调整")) {
                statusColor = act.getResources().getColor(R.color.cFFA800);
            } else if (status_name.equals("变更生效")) {
                statusColor = act.getResources().getColor(R.color.c00C49D);
            } else if (status_name.equals("变更拒绝")) {
                statusColor = act.getResources().getColor(R.color.cFF5050);
            } else {
                statusColor = act.getResources().getColor(R.color.c333333);
            }
            vh.mTvName.setTextColor(act.getResources().getColor(R.color.c333333));
            vh.mTvName.setText(sub_content);
            vh.mTvType.setTextColor(statusColor);
            vh.mTvType.setText(status_name);
            vh.mTvContent.setTextColor(act.getResources().getColor(R.color.c333333));
            vh.mTvContent.setText(content);
            vh.mTvImpactHead.setText("工期影响：");
            vh.mTvImpactHead.setTextColor(act.getResources().getColor(R.color.c666666));
            vh.mTvImpactContent.setTextColor(color);
            vh.mTvImpactContent.setText(content2);
            if (status_name.equals("待审批") && !username.equals("")) {
                vh.mTvPerson.setVisibility(View.VISIBLE);
                vh.mTvPerson.setText("当前审批人 ：" + username);
            } else {
                vh.mTvPerson.setVisibility(View.GONE);
            }
            String finalCode = code;
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).CheckAuth(global_project_id, finalCode, "变更洽商");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ReceiveQuestViewHolder) {
            // Issue-report card. params.content is the only field outside the inner try. The later
            // fields are read in order, so the first missing one leaves every field after it
            // empty, code included.
            ChatViewHolder.ReceiveQuestViewHolder vh = (ChatViewHolder.ReceiveQuestViewHolder) holder;
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            String title = "";
            String code = "";
            String task_status = "";
            String notice_status = "";
            String problem_status = "";
            String deadline = "";
            String task_date = "";
            String created_at = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                title = params.getString("content");
                try {
                    task_status = params.getString("status");
                    problem_status = params.getString("problem_status");
                    notice_status = params.getString("notice_status");
                    deadline = params.getString("deadline");
                    try {
                        task_date = params.getString("task_date");
                        // task_date loses its last 8 characters, so a value shaped like yyyy-MM-dd
                        // HH:mm:ss (19 characters) keeps 11, the date plus a space. A JSON null
                        // comes back as the text "null", which is too short: substring throws, the
                        // catch swallows it and task_date stays "null", which the tag check below
                        // treats as absent.
                        int length = task_date.length() - 8;
                        task_date = task_date.substring(0, length);
                    } catch (Exception e) {

                    }
                    code = params.getString("code");
                    try {
                        created_at = params.getString("created_at");
                        // created_at loses its last 3 characters, so yyyy-MM-dd HH:mm:ss becomes
                        // yyyy-MM-dd HH:mm. A value shorter than 3 characters throws, the
                        // exception is swallowed and the value stays as read.
                        int length = created_at.length() - 3;
                        created_at = created_at.substring(0, length);
                    } catch (Exception e) {

                    }
                    JSONArray todo = params.getJSONArray("todo");
                    for (int i = 0; i < todo.length(); i++) {
                        String item = todo.getString(i);
                        if (item.equals("COPY")) {

                        }
                    }
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mTv_name.setText(title);
            String type = "";
            String type_color = "#666666";
            String time = "";
            // The status label is set only when task_status is "2". problem_status 1 or 4 shows
            // 待处理 and 2 shows 待确认, both orange with the 处理期限 prefix on the time line; 3 shows 已完成
            // in the default grey with no prefix. Any other combination leaves the label empty.
            if (task_status.equals("2")) {
                if (problem_status.equals("1") || problem_status.equals("4")) {
                    type = "待处理";
                    type_color = "#FFA500";
                    time = "处理期限   ";
                } else if (problem_status.equals("2")) {
                    type = "待确认";
                    type_color = "#FFA500";
                    time = "处理期限   ";
                } else if (problem_status.equals("3")) {
                    type = "已完成";
                }
            }
            vh.mTv_type.setText(type);
            vh.mTv_type.setTextColor(Color.parseColor(type_color));
            // The time line is the prefix, if any, followed by the trimmed created_at.
            vh.mTv_time.setText(time + created_at);
            // The warning icon is shown only when notice_status is exactly "1".
            if (notice_status.equals("1")) {
                vh.mImage_warning.setVisibility(View.VISIBLE);
            } else {
                vh.mImage_warning.setVisibility(View.GONE);
            }
            String status = "";
            String status_color = "#FFA200";
            // The countdown is hidden once either status is "3". Otherwise the current time,
            // formatted as yyyy-MM-dd HH:mm:ss, is compared with deadline by Util. Result 1 shows
            // the days left and 2 says today is the deadline, both in #FFA200; any other result
            // shows the count as days overdue in #FF5050.
            if (task_status.equals("3") || problem_status.equals("3")) {
                vh.mTv_day.setVisibility(View.GONE);
            } else {
                vh.mTv_day.setVisibility(View.VISIBLE);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String data = dateFormat.format(new Date());
                int count = Util.getGapCount(deadline, data);
                int i = Util.getTimeCompareSize(deadline, data);
                if (i == 1) {
                    status = "今天距离问题处理期限还有" + count + "天";
                } else if (i == 2) {
                    status = "今天是截止日";
                } else {
                    status = "已逾期" + count + "天";
                    status_color = "#FF5050";
                }
            }
            vh.mTv_day.setText(status);
            vh.mTv_day.setTextColor(Color.parseColor(status_color));
            // The source-log tag shows only when task_date held a real value; an empty value or
            // the text "null" hides it.
            if (task_date.equals("null") || task_date.equals("")) {
                vh.mTv_tag.setVisibility(View.GONE);
            } else {
                String task = "该问题提报来自：" + task_date + "施工日志";
                vh.mTv_tag.setVisibility(View.VISIBLE);
                vh.mTv_tag.setText(task);
            }
            String finalCode1 = code;
            // A tap hands the project id, code and module label 问题提报 to ChatListActivity.TaskAuth,
            // whereas change and material cards use CheckAuth.
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).TaskAuth(global_project_id, finalCode1, "问题提报");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ChatSendQuestViewHolder) {
            // Sent issue-report card: the same as the received one except for the user's own
            // avatar and no sender name.
            ChatViewHolder.ChatSendQuestViewHolder vh = (ChatViewHolder.ChatSendQuestViewHolder) holder;
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            String title = "";
            String code = "";
            String task_status = "";
            String notice_status = "";
            String problem_status = "";
            String deadline = "";
            String task_date = "";
            String created_at = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                title = params.getString("content");
                try {
                    task_status = params.getString("status");
                    problem_status = params.getString("problem_status");
                    notice_status = params.getString("notice_status");
                    deadline = params.getString("deadline");
                    try {
                        task_date = params.getString("task_date");
                        int length = task_date.length() - 8;
                        task_date = task_date.substring(0, length);
                    } catch (Exception e) {

                    }
                    code = params.getString("code");
                    try {
                        created_at = params.getString("created_at");
                        int length = created_at.length() - 3;
                        created_at = created_at.substring(0, length);
                    } catch (Exception e) {

                    }
                    JSONArray todo = params.getJSONArray("todo");
                    for (int i = 0; i < todo.length(); i++) {
                        String item = todo.getString(i);
                        if (item.equals("COPY")) {

                        }
                    }
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mTv_name.setText(title);
            String type = "";
            String type_color = "#666666";
            String time = "";
            if (task_status.equals("2")) {
                if (problem_status.equals("1") || problem_status.equals("4")) {
                    type = "待处理";
                    type_color = "#FFA500";
                    time = "处理期限   ";
                } else if (problem_status.equals("2")) {
                    type = "待确认";
                    type_color = "#FFA500";
                    time = "处理期限   ";
                } else if (problem_status.equals("3")) {
                    type = "已完成";
                }
            }
            vh.mTv_type.setText(type);
            vh.mTv_type.setTextColor(Color.parseColor(type_color));
            vh.mTv_time.setText(time + created_at);
            if (notice_status.equals("1")) {
                vh.mImage_warning.setVisibility(View.VISIBLE);
            } else {
                vh.mImage_warning.setVisibility(View.GONE);
            }
            String status = "";
            String status_color = "#FFA200";
            if (task_status.equals("3") || problem_status.equals("3")) {
                vh.mTv_day.setVisibility(View.GONE);
            } else {
                vh.mTv_day.setVisibility(View.VISIBLE);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String data = dateFormat.format(new Date());
                int count = Util.getGapCount(deadline, data);
                int i = Util.getTimeCompareSize(deadline, data);
                if (i == 1) {
                    status = "今天距离问题处理期限还有" + count + "天";
                } else if (i == 2) {
                    status = "今天是截止日";
                } else {
                    status = "已逾期" + count + "天";
                    status_color = "#FF5050";
                }
            }
            vh.mTv_day.setText(status);
            vh.mTv_day.setTextColor(Color.parseColor(status_color));
            if (task_date.equals("null") || task_date.equals("")) {
                vh.mTv_tag.setVisibility(View.GONE);
            } else {
                String task = "该问题提报来自：" + task_date + "施工日志";
                vh.mTv_tag.setVisibility(View.VISIBLE);
                vh.mTv_tag.setText(task);
            }
            String finalCode = code;
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).TaskAuth(global_project_id, finalCode, "问题提报");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ReceiveRectificViewHolder) {
            // Rectification card, parsed exactly like the issue report. Its labels are 待整改, 待销项
            // and 已销项 with an 整改期限 prefix, its countdown text names the 销项整改 deadline, and its tap
            // passes 销项整改 to TaskAuth. task_date is parsed, but the tag is always hidden.
            ChatViewHolder.ReceiveRectificViewHolder vh = (ChatViewHolder.ReceiveRectificViewHolder) holder;
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            String title = "";
            String code = "";
            String task_status = "";
            String notice_status = "";
            String problem_status = "";
            String deadline = "";
            String task_date = "";
            String created_at = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                title = params.getString("content");
                try {
                    task_status = params.getString("status");
                    problem_status = params.getString("problem_status");
                    notice_status = params.getString("notice_status");
                    deadline = params.getString("deadline");
                    try {
                        task_date = params.getString("task_date");
                        int length = task_date.length() - 8;
                        task_date = task_date.substring(0, length);
                    } catch (Exception e) {

                    }
                    code = params.getString("code");
                    try {
                        created_at = params.getString("created_at");
                        int length = created_at.length() - 3;
                        created_at = created_at.substring(0, length);
                    } catch (Exception e) {

                    }
                    JSONArray todo = params.getJSONArray("todo");
                    for (int i = 0; i < todo.length(); i++) {
                        String item = todo.getString(i);
                        if (item.equals("COPY")) {

                        }
                    }
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mTv_name.setText(title);
            String type = "";
            String type_color = "#666666";
            String time = "";
            if (task_status.equals("2")) {
                if (problem_status.equals("1") || problem_status.equals("4")) {
                    type = "待整改";
                    type_color = "#FFA500";
                    time = "整改期限   ";
                } else if (problem_status.equals("2")) {
                    type = "待销项";
                    type_color = "#FFA500";
                    time = "整改期限   ";
                } else if (problem_status.equals("3")) {
                    type = "已销项";
                    type_color = "#666666";
                }
            }
            vh.mTv_type.setText(type);
            vh.mTv_type.setTextColor(Color.parseColor(type_color));
            vh.mTv_time.setText(time + created_at);
            if (notice_status.equals("1")) {
                vh.mImage_warning.setVisibility(View.VISIBLE);
            } else {
                vh.mImage_warning.setVisibility(View.GONE);
            }
            String status = "";
            String status_color = "#FFA200";
            if (task_status.equals("3") || problem_status.equals("3")) {
                vh.mTv_day.setVisibility(View.GONE);
            } else {
                vh.mTv_day.setVisibility(View.VISIBLE);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String data = dateFormat.format(new Date());
                int count = Util.getGapCount(deadline, data);
                int i = Util.getTimeCompareSize(deadline, data);
                if (i == 1) {
                    status = "今天距离销项整改期限还有" + count + "天";
                } else if (i == 2) {
                    status = "今天是截止日";
                } else {
                    status = "已逾期" + count + "天";
                    status_color = "#FF5050";
                }
            }
            vh.mTv_day.setText(status);
            vh.mTv_day.setTextColor(Color.parseColor(status_color));
            vh.mTv_tag.setVisibility(View.GONE);
            String finalCode = code;
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).TaskAuth(global_project_id, finalCode, "销项整改");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ChatSendRectificViewHolder) {
            // Sent rectification card, mirroring the received one with the user's own avatar.
            ChatViewHolder.ChatSendRectificViewHolder vh = (ChatViewHolder.ChatSendRectificViewHolder) holder;
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            String title = "";
            String code = "";
            String task_status = "";
            String notice_status = "";
            String problem_status = "";
            String deadline = "";
            String task_date = "";
            String created_at = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                title = params.getString("content");
                try {
                    task_status = params.getString("status");
                    problem_status = params.getString("problem_status");
                    notice_status = params.getString("notice_status");
                    deadline = params.getString("deadline");
                    try {
                        task_date = params.getString("task_date");
                        int length = task_date.length() - 8;
                        task_date = task_date.substring(0, length);
                    } catch (Exception e) {

                    }
                    code = params.getString("code");
                    try {
                        created_at = params.getString("created_at");
                        int length = created_at.length() - 3;
                        created_at = created_at.substring(0, length);
                    } catch (Exception e) {

                    }
                    JSONArray todo = params.getJSONArray("todo");
                    for (int i = 0; i < todo.length(); i++) {
                        String item = todo.getString(i);
                        if (item.equals("COPY")) {

                        }
                    }
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mTv_name.setText(title);
            String type = "";
            String type_color = "#666666";
            String time = "";
            if (task_status.equals("2")) {
                if (problem_status.equals("1") || problem_status.equals("4")) {
                    type = "待整改";
                    type_color = "#FFA500";
                    time = "整改期限   ";
                } else if (problem_status.equals("2")) {
                    type = "待销项";
                    type_color = "#FFA500";
                    time = "整改期限   ";
                } else if (problem_status.equals("3")) {
                    type = "已销项";
                    type_color = "#666666";
                }
            }
            vh.mTv_type.setText(type);
            vh.mTv_type.setTextColor(Color.parseColor(type_color));
            vh.mTv_time.setText(time + created_at);
            if (notice_status.equals("1")) {
                vh.mImage_warning.setVisibility(View.VISIBLE);
            } else {
                vh.mImage_warning.setVisibility(View.GONE);
            }
            String status = "";
            String status_color = "#FFA200";
            if (task_status.equals("3") || problem_status.equals("3")) {
                vh.mTv_day.setVisibility(View.GONE);
            } else {
                vh.mTv_day.setVisibility(View.VISIBLE);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String data = dateFormat.format(new Date());
                int count = Util.getGapCount(deadline, data);
                int i = Util.getTimeCompareSize(deadline, data);
                if (i == 1) {
                    status = "今天距离销项整改期限还有" + count + "天";
                } else if (i == 2) {
                    status = "今天是截止日";
                } else {
                    status = "已逾期" + count + "天";
                    status_color = "#FF5050";
                }
            }
            vh.mTv_day.setText(status);
            vh.mTv_day.setTextColor(Color.parseColor(status_color));
            vh.mTv_tag.setVisibility(View.GONE);
            String finalCode = code;
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).TaskAuth(global_project_id, finalCode, "销项整改");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ReceivePunishViewHolder) {
            // Penalty card. id is read before the inner try, so the details screen still gets its
            // id if the display fields fail. That inner try catches any Exception, not only
            // JSONException.
            ChatViewHolder.ReceivePunishViewHolder vh = (ChatViewHolder.ReceivePunishViewHolder) holder;
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            String name = "";
            String status_name = "";
            String date = "";
            String amount = "";
            String id = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                id = Utils_Json.getStrVal(params, "id");
                try {
                    name = Utils_Json.getStrVal(params, "punish_name");
                    status_name = Utils_Json.getStrVal(params, "status_name");
                    date = Utils_Json.getStrVal(params, "date");
                    amount = Utils_Json.getStrVal(params, "amount");
                } catch (Exception e) {

                }
            } catch (JSONException e) {

            }
            // Only the exact status 未处理 is drawn in cFFA200; every other status text, including an
            // empty one, uses c00C49D.
            int type_color = 0;
            if (status_name.equals("未处理")) {
                type_color = act.getResources().getColor(R.color.cFFA200);
            } else {
                type_color = act.getResources().getColor(R.color.c00C49D);
            }
            vh.mTvType.setText(status_name);
            vh.mTvType.setTextColor(type_color);
            vh.mTvName.setTextColor(act.getResources().getColor(R.color.c333333));
            vh.mTvPrice.setTextColor(act.getResources().getColor(R.color.c666666));
            vh.mTvDate.setTextColor(act.getResources().getColor(R.color.c666666));
            vh.mTvName.setText(name);
            vh.mTvPrice.setText("处罚金额：" + amount);
            vh.mTvDate.setText("违规日期：" + date);
            String finalId = id;
            // A tap opens penalizeDetailsActivity directly with the id under item_id, with no call
            // through ChatListActivity.
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, penalizeDetailsActivity.class);
                    intent.putExtra("item_id", finalId);
                    act.startActivity(intent);
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ChatSendPunishViewHolder) {
            ChatViewHolder.ChatSendPunishViewHolder vh = (ChatViewHolder.ChatSendPunishViewHolder) holder;
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            String name = "";
            String status_name = "";
            String date = "";
            String amount = "";
            String id = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                id = Utils_Json.getStrVal(params, "id");
                try {
                    name = Utils_Json.getStrVal(params, "punish_name");
                    status_name = Utils_Json.getStrVal(params, "status_name");
                    date = Utils_Json.getStrVal(params, "date");
                    amount = Utils_Json.getStrVal(params, "amount");
                } catch (Exception e) {

                }
            } catch (JSONException e) {

            }
            int type_color = 0;
            if (status_name.equals("未处理")) {
                type_color = act.getResources().getColor(R.color.cFFA200);
            } else {
                type_color = act.getResources().getColor(R.color.c00C49D);
            }
            vh.mTvType.setText(status_name);
            vh.mTvType.setTextColor(type_color);
            vh.mTvName.setTextColor(act.getResources().getColor(R.color.c333333));
            vh.mTvPrice.setTextColor(act.getResources().getColor(R.color.c666666));
            vh.mTvDate.setTextColor(act.getResources().getColor(R.color.c666666));
            vh.mTvName.setText(name);
            vh.mTvPrice.setText("处罚金额：" + amount);
            vh.mTvDate.setText("违规日期：" + date);
            String finalId = id;
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, penalizeDetailsActivity.class);
                    intent.putExtra("item_id", finalId);
                    act.startActivity(intent);
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ReceiveMaterialViewHolder) {
            // Material card. name is required, and status, supply_mode and code follow in that
            // order, so a missing status also empties code and the tap passes an empty code.
            ChatViewHolder.ReceiveMaterialViewHolder vh = (ChatViewHolder.ReceiveMaterialViewHolder) holder;
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImageAvatar);
            vh.mName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            String name = "";
            String status = "";
            String supply_mode = "";
            String code = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                name = params.getString("name");
                try {
                    status = params.getString("status");
                    supply_mode = params.getString("supply_mode");
                    code = params.getString("code");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mNameTv.setText(name);
            // Status 已到验 is drawn in #00E8C8 and any other text in #FCB625.
            vh.mTypeTv.setTextColor(Color.parseColor(status.equals("已到验") ? "#00E8C8" : "#FCB625"));
            vh.mTypeTv.setText(status);
            vh.mContentTv.setText(supply_mode);
            String finalCode = code;
            // A tap goes through ChatListActivity.CheckAuth with the module label 材料单据.
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).CheckAuth(global_project_id, finalCode, "材料单据");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ChatSendMaterialViewHolder) {
            ChatViewHolder.ChatSendMaterialViewHolder vh = (ChatViewHolder.ChatSendMaterialViewHolder) holder;
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImageAvatar);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            String name = "";
            String status = "";
            String supply_mode = "";
            String code = "";
            try {
                JSONObject json = new JSONObject(mData.get(position).getContent());
                JSONObject params = json.getJSONObject("params");
                name = params.getString("name");
                try {
                    status = params.getString("status");
                    supply_mode = params.getString("supply_mode");
                    code = params.getString("code");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            vh.mNameTv.setText(name);
            vh.mTypeTv.setTextColor(Color.parseColor(status.equals("已到验") ? "#00E8C8" : "#FCB625"));
            vh.mTypeTv.setText(status);
            vh.mContentTv.setText(supply_mode);
            String finalCode = code;
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatListActivity) act).CheckAuth(global_project_id, finalCode, "材料单据");
                }
            });
            setOnLongClickListener(vh.mLinear, new String[]{"删除","引用","多选"}, null, mData.get(holder.getAdapterPosition()).getMessage());
        } else if (holder instanceof ChatViewHolder.ReceiveQuoteViewHolder) {
            // Quote row: content is JSON whose quote_type picks how the quoted message is
            // previewed, with nickName and content as optional fields. If the content is not JSON,
            // json stays null and quote_type stays empty, so no preview branch runs and only the
            // reply part below is filled.
            String value = mData.get(position).getContent();
            JSONObject json =null;
            String quote_type= "";
            String nickName = "";
            String content = "";
            try {
                json = new JSONObject(value);
                quote_type = json.getString("quote_type");
                try {
                    nickName = json.getString("nickName");
                    content = json.getString("content");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            // Type 1 quotes text. The line is built as nickName:text and then re-spanned with
            // getSpanString at the preview's own text size.
            if (quote_type.equals("1")) {
                String text = Utils_Json.getStrVal(json, "text");
                ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":" + text);
                String text1 = vh.tx_quote_content.getText().toString();
                vh.tx_quote_content.setText(SpannableUtils.getSpanString(text1, act, (int) vh.tx_quote_content.getTextSize(), (int) vh.tx_quote_content.getTextSize()));
            } else if (quote_type.equals("2")) {
                String url = Utils_Json.getStrVal(json, "url");
                ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":");
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                Glide.with(act).load(url).into(vh.ima_quote_file);
            } else if (quote_type.equals("3")) {
                String url = Utils_Json.getStrVal(json, "url");
                ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":");
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                Glide.with(act).load(url).into(vh.ima_quote_file);
            } else if (quote_type.equals("4")) {
                // Type 4 shows the quoted voice length followed by a double-quote sign, so 5 reads
                // 5", and hides the preview image.
                String voice = Utils_Json.getStrVal(json, "voice");
                ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":");
                vh.tx_quote_audio_time.setText(voice + "\"");
                vh.ima_quote_file.setVisibility(View.GONE);
                vh.lin_quote_audio_time.setVisibility(View.VISIBLE);
            }else if (quote_type.equals("5")) {
                // Type 5 quotes an order. Its text follows the sender name, and quote_docu is set
                // as the preview's background rather than its image.
                String order = Utils_Json.getStrVal(json, "order");
                ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":" + order);
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                vh.ima_quote_file.setBackgroundResource(R.drawable.quote_docu);
            }else if (quote_type.equals("6")) {
                // Type 6 quotes a file. The file name follows the sender name, and the icon is
                // chosen by testing the name with Util.Dwg, Excel, Ppt, Txt and zip in that order.
                // The first match wins, and quotefile_other is used when none match.
                String file_name = Utils_Json.getStrVal(json, "file_name");
                String file_suffix = Utils_Json.getStrVal(json, "file_suffix");
                ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":" + file_name);
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                if (Util.Dwg(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_dwg);
                } else if (Util.Excel(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_excel);
                } else if (Util.Ppt(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_ppt);
                } else if (Util.Txt(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_text);
                } else if (Util.zip(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_zip);
                }else {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_other);
                }
            }
            // Whatever the quote type, the reply text itself comes from content and gets the same
            // getSpanString treatment and keyword highlight as a plain text row.
            ChatViewHolder.ReceiveQuoteViewHolder vh = (ChatViewHolder.ReceiveQuoteViewHolder) holder;
            vh.mTvContent.setText(SpannableUtils.getSpanString(content, act, (int) vh.mTvContent.getTextSize(), (int) vh.mTvContent.getTextSize()));
            if (mData.get(position).getGroundcontent() != null && !mData.get(position).getGroundcontent().isEmpty()) {
                SpannableString spannableString = SpannableUtils.highlightKeyword(vh.mTvContent.getText().toString(), mData.get(position).getGroundcontent(), Color.parseColor("#60409DFE"));
                vh.mTvContent.setText(spannableString);
            }
            Glide.with(act).load(mData.get(position).getAvatar()).apply(mOptionsAvatar).into(vh.mImage);
            vh.mTvName.setText(mData.get(position).getName());
            showMultipleChoices(vh.mImageChoose, true, mData.get(position).getMessage());
            // Received quote rows in session type "1" offer no 引用, while those in "2" do.
            if (mData.get(position).getSessionType().equals("1")) {
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","多选"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","引用","多选"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            }
            setAvatarOnClickListener(vh.mImage, mData.get(position).getSessionType(), mData.get(position).getPhone(), mData.get(position).getAccount());
        } else if (holder instanceof ChatViewHolder.SendQuoteViewHolder) {
            String value = mData.get(position).getContent();
            JSONObject json =null;
            String quote_type= "";
            String nickName = "";
            String content = "";
            try {
                json = new JSONObject(value);
                quote_type = json.getString("quote_type");
                try {
                    nickName = json.getString("nickName");
                    content = json.getString("content");
                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
            if (quote_type.equals("1")) {
                String text = Utils_Json.getStrVal(json, "text");
                ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":" + text);
                String text1 = vh.tx_quote_content.getText().toString();
                vh.tx_quote_content.setText(SpannableUtils.getSpanString(text1, act, (int) vh.tx_quote_content.getTextSize(), (int) vh.tx_quote_content.getTextSize()));
            } else if (quote_type.equals("2")) {
                String url = Utils_Json.getStrVal(json, "url");
                ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":");
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                Glide.with(act).load(url).into(vh.ima_quote_file);
            } else if (quote_type.equals("3")) {
                String url = Utils_Json.getStrVal(json, "url");
                ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":");
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                Glide.with(act).load(url).into(vh.ima_quote_file);
            } else if (quote_type.equals("4")) {
                String voice = Utils_Json.getStrVal(json, "voice");
                ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":");
                vh.tx_quote_audio_time.setText(voice + "\"");
                vh.ima_quote_file.setVisibility(View.GONE);
                vh.lin_quote_audio_time.setVisibility(View.VISIBLE);
            }else if (quote_type.equals("5")) {
                String order = Utils_Json.getStrVal(json, "order");
                ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":" + order);
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                vh.ima_quote_file.setBackgroundResource(R.drawable.quote_docu);
            }else if (quote_type.equals("6")) {
                String file_name = Utils_Json.getStrVal(json, "file_name");
                String file_suffix = Utils_Json.getStrVal(json, "file_suffix");
                ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
                vh.tx_quote_content.setText(nickName + ":" + file_name);
                vh.ima_quote_file.setVisibility(View.VISIBLE);
                vh.lin_quote_audio_time.setVisibility(View.GONE);
                if (Util.Dwg(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_dwg);
                } else if (Util.Excel(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_excel);
                } else if (Util.Ppt(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_ppt);
                } else if (Util.Txt(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_text);
                } else if (Util.zip(file_name)) {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_zip);
                }else {
                    vh.ima_quote_file.setImageResource(R.drawable.quotefile_other);
                }
            }
            ChatViewHolder.SendQuoteViewHolder vh = (ChatViewHolder.SendQuoteViewHolder) holder;
            vh.mTvContent.setText(SpannableUtils.getSpanString(content, act, (int) vh.mTvContent.getTextSize(), (int) vh.mTvContent.getTextSize()));
            if (mData.get(position).getGroundcontent() != null && !mData.get(position).getGroundcontent().isEmpty()) {
                SpannableString spannableString = SpannableUtils.highlightKeyword(vh.mTvContent.getText().toString(), mData.get(position).getGroundcontent(), Color.parseColor("#60409DFE"));
                vh.mTvContent.setText(spannableString);
            }
            Glide.with(act).load(selfAvatar).apply(mOptionsAvatar).into(vh.mImage);
            showMultipleChoices(vh.mImageChoose, false, mData.get(position).getMessage());
            if (mData.get(position).getSessionType().equals("1")) {
                // Sent quote rows add 撤回 in both session types and keep the same 引用 difference.
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","多选","撤回"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            } else if (mData.get(position).getSessionType().equals("2")) {
                setOnLongClickListener(vh.mRelative, new String[]{"复制","删除","引用","多选","撤回"}, vh.mTvContent, mData.get(holder.getAdapterPosition()).getMessage());
            }
        }
    }

    /**
     * Receipt text: 已读 in light grey when isRemoteRead is true, otherwise 未读 in yellow.
     */
    private void textRemoteRead(TextView view, boolean isRemoteRead) {
        if (isRemoteRead) {
            view.setText("已读");
            view.setTextColor(Color.parseColor("#BCBCBC"));
        } else {
            view.setText("未读");
            view.setTextColor(Color.parseColor("#FFC700"));
        }
    }

    /**
     * The session type and contact data are captured now and used at tap time. Session type "1"
     * requests the call permission and dials; any other value opens GroupMemberActivity with
     * phone, account, the user's accId and the session type as extras.
     */
    private void setAvatarOnClickListener(View view, String sessionType, String phone, String account) {
        view.setOnClickListener(v -> {
            if (sessionType.equals("1")) {
                callphone(phone);
            } else {
                Intent intent = new Intent(act, GroupMemberActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("account", account);
                intent.putExtra("accId", accId);
                intent.putExtra("sessionType", sessionType);
                act.startActivity(intent);
            }
        });
    }

    /**
     * A top window explaining the call permission is shown before XXPermissions asks, and both
     * callbacks dismiss it. A full grant hands the number to ChatListActivity.onCallPupo, a
     * partial grant shows a toast and opens the permission settings for the listed permissions,
     * and a denial only shows a toast.
     */
    private void callphone(String phone) {
        TopWindowUtils.show(act, "电话权限使用说明:",
                "安居宝需要申请电话权限用于联系客服。拒绝或取消授权不影响使用其他服务");
        XXPermissions.with(act)
                .permission(Permission.CALL_PHONE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            ((ChatListActivity) act).onCallPupo(phone);
                        } else {
                            Util.showToast(act, "获取部分权限成功，但部分权限未正常授予");
                            XXPermissions.startPermissionActivity(act, permissions);
                        }
                        TopWindowUtils.dismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Util.showToast(act, "权限获取失败");
                        TopWindowUtils.dismiss();
                    }
                });
    }

    /**
     * A new PopupList is bound to the view on every bind. Taps are dispatched by label text, so
     * the labels in the calling arrays must match these comparisons exactly. mTextView is read
     * only for 复制, so callers pass null only with arrays that lack it.
     */
    private void setOnLongClickListener(View view, String[] popupContents, TextView mTextView, IMMessage message) {
        PopupList popupList = new PopupList();
        List<String> popupItemList = Arrays.asList(popupContents);
        popupList.init(act, view, popupItemList, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                //处理item点击事件
                String item = popupItemList.get(position);
                if (item.equals("复制")) {
                    copyText(mTextView.getText().toString().trim());
                } else if (item.equals("删除")) {
                    deleteMessageItem(message);
                } else if (item.equals("多选")) {
                    multipleChoicesMessageItem();
                } else if (item.equals("撤回")) {
                    revocationMessage(message);
                } else if (item.equals("引用")) {
                    ((ChatListActivity) act).showQuote(message);
                }
            }
        });
        // Adds the popup's pointer arrow, 16 by 8 dp in dark grey, sized with PopupList's own dp
        // conversion.
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(
                popupList.dp2px(16), popupList.dp2px(8),
                Color.DKGRAY));
    }

    private void revocationMessage(IMMessage message) {
        // Asks the NIM MsgService to revoke the message, with the extra arguments passed as
        // literals. Only a result code of 200 removes the row. Any other code shows 超时无法撤回,
        // whatever the cause.
        NIMClient.getService(MsgService.class).revokeMessage(message, null, null, true,"","")
                .setCallback(new RequestCallbackWrapper<Void>() {

                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == 200) {
                            // The row is found by message uuid rather than by position, since rows
                            // may have moved after the menu was built. Only the first match is
                            // removed; then the whole list redraws and onRevokeClick is called.
                            String uuid = message.getUuid();
                            for (int i = 0; i < mData.size(); i++) {
                                if (uuid.equals(mData.get(i).getMessage().getUuid())) {
                                    mData.remove(i);
                                    notifyDataSetChanged();
                                    mListener.onRevokeClick();
                                    break;
                                }
                            }
                        } else {
                            ToastUtils.show("超时无法撤回");
                        }
                    }
                });
    }

    /**
     * The first call clears any old selection, sets the flag, redraws so every message row shows
     * its tick, and calls onMultipleChoicesClick. Later calls while the mode is on do nothing.
     */
    private void multipleChoicesMessageItem() {
        if (!isMultipleChoices) {
            deleteMessageList.clear();
            isMultipleChoices = true;
            notifyDataSetChanged();
            mListener.onMultipleChoicesClick();
        }
    }

    private void showMultipleChoices(ImageView mImageView, boolean mGone, IMMessage message) {
        // The icon follows deleteMessageList, so a rebound row keeps its tick.
        mImageView.setImageResource(deleteMessageList.contains(message) ? R.drawable.adapter_chat_list_receive_icon_true : R.drawable.adapter_chat_list_receive_icon_false);
        // Visibility follows the mode only. While the mode is on, every tick shows; when it is
        // off, received rows (mGone true) drop the tick from the layout and sent rows keep its
        // space as INVISIBLE.
        if (isMultipleChoices) {
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(mGone ? View.GONE : View.INVISIBLE);
        }
        // A tap toggles this message in deleteMessageList and swaps only this icon, without
        // redrawing the list. The listener is attached even outside multi-select, while the icon
        // is not visible.
        mImageView.setOnClickListener(v -> {
            if (deleteMessageList.contains(message)) {
                deleteMessageList.remove(message);
                mImageView.setImageResource(R.drawable.adapter_chat_list_receive_icon_false);
            } else {
                deleteMessageList.add(message);
                mImageView.setImageResource(R.drawable.adapter_chat_list_receive_icon_true);
            }
        });
    }

    private void deleteMessageItem(IMMessage message) {
        // Deletion is requested through MsgService.deleteMsgSelf, and the row is removed right
        // away without waiting for a result. Like revoke, it finds the row by uuid and removes
        // only the first match.
        NIMClient.getService(MsgService.class).deleteMsgSelf(message, "");
        String uuid = message.getUuid();
        for (int i = 0; i < mData.size(); i++) {
            if (uuid.equals(mData.get(i).getMessage().getUuid())) {
                mData.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    private void copyText(String message) {
        // Copies as plain text under the clip label "label" and confirms with a toast; the caller
        // has already trimmed the text.
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", message);
        clip.setPrimaryClip(clipData);
        ToastUtils.show("复制成功");
    }

    /**
     * 毫秒转换成秒
     */
    public static int convertMillisecondsToSeconds(long milliseconds) {
        // 计算秒数
        long seconds = milliseconds / 1000;
        // Integer division truncates toward zero, so 1999 ms gives 1 and any value under 1000
        // gives 0.
        return (int) seconds;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 90 dp at
     * density 1.33 is 119.7, plus 0.5 is 120.2, giving 120.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads path and url from the media JSON in separate tries, so one can be missing without
     * losing the other. If the content is not JSON at all, json stays null and both stay empty.
     */
    private void LoadImage(ImageView view, String content, String type, CardView cardView) {
        JSONObject json = null;
        String path = "";
        String url = "";
        try {
            json = new JSONObject(content);
            try {
                path = json.getString("path");
            } catch (JSONException e) {

            }
            try {
                url = json.getString("url");
                // relative object keys are resolved against the file host
                if (!url.contains("http")) {
                    url = "https://files.example/" + url;
                }
            } catch (JSONException e) {

            }
        } catch (JSONException e) {

        }
        // w and h are the source dimensions from the same JSON. The ratio first fits the image
        // inside imageMaxWidth by imageMaxHeight, then enlarges it if either side would fall below
        // its minimum, so the minimum checks win. At density 3, 1080 by 1920 gives min(0.5,
        // 0.3125) = 0.3125 and a 337 by 600 card. 2000 by 100 first gets 0.27, which leaves a
        // height of 27, so the ratio becomes 2.7 and the card is 5400 by 270.
        int oldW = Utils_Json.convertInt(Utils_Json.getStrVal(json, "w"));
        int oldH = Utils_Json.convertInt(Utils_Json.getStrVal(json, "h"));
        float ratioW = imageMaxWidth / (float) oldW, ratioH = imageMaxHeight / (float) oldH;
        float ratio = Math.min(ratioW, ratioH);
        if (oldW * ratio < imageMinWidth) {
            ratio = imageMinWidth / (float) oldW;
        }
        if (oldH * ratio < imageMinHeight) {
            ratio = imageMinHeight / (float) oldH;
        }
        int w = (int) (oldW * ratio), h = (int) (oldH * ratio);
        // Both card dimensions are overwritten on every bind, so the layout's own size is not used
        // for media rows.
        cardView.getLayoutParams().height = h;
        cardView.getLayoutParams().width = w;

        // Display prefers the local path when one was parsed, while the tap below prefers the url;
        // each falls back to the other when its own choice is empty.
        Glide.with(act).load(path.equals("") ? url : path).apply(Utils_Json.mOptions).into(view);
        String finalUrl = url;
        String finalPath = path;
        view.setOnClickListener(v -> {
            // 图片 opens ImagePagerActivity with a one-item list at index 0, and 视频 opens
            // IMLocalVideoActivity with the chosen source under path. Any other type label leaves
            // the tap doing nothing.
            if (type.equals("图片")) {
                ArrayList<String> list = new ArrayList<>();
                if (finalUrl.equals("")) {
                    list.add(finalPath);
                } else {
                    list.add(finalUrl);
                }
                Intent intent = new Intent(act, ImagePagerActivity.class);
                intent.putExtra("image_urls", list);
                intent.putExtra("image_index", 0);
                act.startActivity(intent);
            } else if (type.equals("视频")) {
                Intent intent = new Intent(act, IMLocalVideoActivity.class);
                if (finalUrl.equals("")) {
                    intent.putExtra("path", finalPath);
                } else {
                    intent.putExtra("path", finalUrl);
                }
                act.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until upDataList has supplied a list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type code is the view type, so ChatData.getType() must return one of the
        // codes onCreateViewHolder handles.
        return mData.get(position).getType();
    }

    /**
     * Screen callback. It must be set before a revoke or multi-select can happen, because both
     * call it directly.
     */
    private OnItemClickListener mListener;

    //监听接口
    public interface OnItemClickListener {
        /**
         * Called once, when multi-select is switched on from the popup.
         */
        void onMultipleChoicesClick();

        /**
         * Called after a successful revoke has removed the row from mData.
         */
        void onRevokeClick();
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Received voice width: 140 px plus 20 px per second, so 0 s gives 140 and 10 s gives 340.
     */
    private int ReceiveDur(int dur) {
        return 140 + dur * 20;
    }

    /**
     * Sent voice width: durations 1, 2 and 3 share 80 px, and any other duration is 20 px per
     * second, so 4 s gives 80 and 10 s gives 200.
     */
    private int SendDur(int dur) {
        if (dur == 1) {
            return 80;
        } else if (dur == 2) {
            return 80;
        } else if (dur == 3) {
            return 80;
        } else {
            return dur * 20;
        }
    }

}
