/*
 * Holds the ViewHolder classes for every chat row type. Each constructor looks up its views once
 * by id. The ids are shared across layouts: chat_avatar, chat_choose and chat_bubble recur, and
 * the card_ ids belong to the document cards. A layout must contain every id its holder reads, or
 * that field stays null. Where one layout adds a view, one holder extends another, so an
 * instanceof test on a base class also matches its subclasses. Only the audio holders hold more
 * than views: an AudioPlayer and the voice icon's animation.
 */
package com.example.tjhd.yunxin.viewHolder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.netease.nimlib.sdk.media.player.AudioPlayer;

/**
 * 聊天列表各种行的 ViewHolder。收到的行比发出的行多一个发送者名字，所以收到的继承发出的；
 * 图片、视频反过来，发出的多一个进度条。ChatListAdapter 总是先判断子类，所以不会认错。
 */
public class ChatViewHolder {

    public static class TypeTimeViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvTime;

        public TypeTimeViewHolder(View itemView) {
            super(itemView);
            // Time rows and RetractMessage both read chat_time, so they can share one layout.
            mTvTime = itemView.findViewById(R.id.chat_time);
        }
    }

    //撤回提示和"没有更多消息了"用时间行的布局
    public static class RetractMessage extends RecyclerView.ViewHolder {
        /**
         * Holds the notice text, in the same chat_time view that time rows fill with a timestamp.
         */
        public TextView mTvContent;

        public RetractMessage(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.chat_time);
        }
    }

    public static class SendTextViewHolder extends RecyclerView.ViewHolder {
        //mTvRead：发出的文字下面的"已读/未读"
        public TextView mTvContent, mTvRead;
        /**
         * mImage is the avatar and mRelative the bubble view; received rows inherit all of these.
         */
        public ImageView mImage, mImageChoose;
        public View mRelative;

        public SendTextViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.chat_content);
            mImage = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mRelative = itemView.findViewById(R.id.chat_bubble);
            // Received rows look this up too; on a layout without chat_read it is null.
            mTvRead = itemView.findViewById(R.id.chat_read);
        }
    }

    /**
     * Adds only the sender name. Because it extends SendTextViewHolder, an instanceof
     * SendTextViewHolder check is also true for received text.
     */
    public static class ReceiveTextViewHolder extends SendTextViewHolder {
        public TextView mTvName;

        public ReceiveTextViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.chat_name);
        }
    }

    //图片、视频：CardView 的大小按图片比例设置
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by all four image and video holders. mTvName is looked up here for both
         * directions, so on a layout without chat_name it is null.
         */
        public ImageView mImageContent, mImageAvatar, mImageChoose;
        public CardView mCardView;
        public TextView mTvName;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mImageContent = itemView.findViewById(R.id.chat_image);
            mCardView = itemView.findViewById(R.id.chat_card);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mTvName = itemView.findViewById(R.id.chat_name);
        }
    }

    /**
     * Adds no views; it exists as a distinct type so image rows can be told apart from video rows.
     */
    public static class ReceiveImageViewHolder extends MediaViewHolder {
        public ReceiveImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Extends the receive holder, so instanceof ReceiveImageViewHolder is also true for sent
     * images; test for this class first.
     */
    public static class SendImageViewHolder extends ReceiveImageViewHolder {
        /**
         * Typed as a plain View, so only View methods such as visibility apply without a cast.
         */
        public View mProgressBar;

        public SendImageViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.chat_progress);
        }
    }

    /**
     * Adds no views; it is a distinct type for received video rows.
     */
    public static class ReceiveVideoViewHolder extends MediaViewHolder {
        public ReceiveVideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * As with images, the send holder extends the receive one, so instanceof
     * ReceiveVideoViewHolder also matches sent videos.
     */
    public static class SendVideoViewHolder extends ReceiveVideoViewHolder {
        public View mProgressBar;

        public SendVideoViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.chat_progress);
        }
    }

    //语音：点气泡播放或停止，播放时声波图标动起来
    public static class SendAudioViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageAvatar, mImageChoose;
        public TextView mTvLength;
        public View mLinear, mRelative;
        /**
         * Created once per holder with the activity. RecyclerView reuses holders, so the same
         * player and animation stay with a holder when it is rebound to another message.
         */
        public AudioPlayer player;
        public AnimationDrawable drawable;

        public SendAudioViewHolder(View itemView, Activity act) {
            super(itemView);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mTvLength = itemView.findViewById(R.id.chat_length);
            // mLinear and mRelative name the same bubble view.
            mLinear = mRelative = itemView.findViewById(R.id.chat_bubble);
            player = new AudioPlayer(act);
            // Requires chat_voice to carry an AnimationDrawable. Any other drawable type throws
            // ClassCastException here, while no drawable leaves this null.
            drawable = (AnimationDrawable) ((ImageView) itemView.findViewById(R.id.chat_voice)).getDrawable();
        }
    }

    public static class ReceiveAudioViewHolder extends SendAudioViewHolder {
        public TextView mTvName;
        /**
         * mView is assigned mLinear, which makes it a third name for the same bubble view.
         */
        public View mView;

        public ReceiveAudioViewHolder(View itemView, Activity act) {
            super(itemView, act);
            mTvName = itemView.findViewById(R.id.chat_name);
            mView = mLinear;
        }
    }

    public static class SendFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageAvatar, mImageChoose;
        public TextView mTvFileName, mTvFileSize;
        /**
         * Unlike image rows, file rows look up chat_progress in both directions.
         */
        public View mProgressBar, mLinear;

        public SendFileViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mTvFileName = itemView.findViewById(R.id.chat_file_name);
            mTvFileSize = itemView.findViewById(R.id.chat_file_size);
            mProgressBar = itemView.findViewById(R.id.chat_progress);
            mLinear = itemView.findViewById(R.id.chat_bubble);
        }
    }

    public static class ReceiveFileViewHolder extends SendFileViewHolder {
        public TextView mTvName;

        public ReceiveFileViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.chat_name);
        }
    }

    /**
     * Finds no views, so binding code must reach into itemView itself.
     */
    public static class ReceiveSkuViewHolder extends RecyclerView.ViewHolder {
        public ReceiveSkuViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Also finds no views; only itemView is available.
     */
    public static class SendSkuViewHolder extends RecyclerView.ViewHolder {
        public SendSkuViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds no views; binding works on itemView directly.
     */
    public static class SendOrdersViewHolder extends RecyclerView.ViewHolder {
        public SendOrdersViewHolder(View itemView) {
            super(itemView);
        }
    }

    //变更洽商单
    public static class ChatSendChangeViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageAvatar, mImageChoose;
        /**
         * Here mTvName is the card title from card_title, not a sender name; the sender name is
         * mName in the subclass.
         */
        public TextView mTvName, mTvType, mTvContent, mTvImpactHead, mTvImpactContent, mTvPerson;
        public View mLinear;

        public ChatSendChangeViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mTvName = itemView.findViewById(R.id.card_title);
            mTvType = itemView.findViewById(R.id.card_type);
            mTvContent = itemView.findViewById(R.id.card_content);
            mTvImpactHead = itemView.findViewById(R.id.card_impact_head);
            mTvImpactContent = itemView.findViewById(R.id.card_impact_content);
            mTvPerson = itemView.findViewById(R.id.card_person);
            mLinear = itemView.findViewById(R.id.chat_bubble);
        }
    }

    /**
     * Adds mName from chat_name; it also matches instanceof ChatSendChangeViewHolder.
     */
    public static class ChatChangeViewHolder extends ChatSendChangeViewHolder {
        public TextView mName;

        public ChatChangeViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.chat_name);
        }
    }

    //问题提报单、销项整改单
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageAvatar, mImageChoose;
        /**
         * Shared by the issue and rectification holders. mImage_warning is held as a plain View,
         * so only View methods apply without a cast.
         */
        public TextView mTv_name, mTv_type, mTv_time, mTv_day, mTv_tag;
        public View mImage_warning, mLinear;

        public TaskViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mTv_name = itemView.findViewById(R.id.card_title);
            mTv_type = itemView.findViewById(R.id.card_type);
            mTv_time = itemView.findViewById(R.id.card_time);
            mTv_day = itemView.findViewById(R.id.card_day);
            mTv_tag = itemView.findViewById(R.id.card_tag);
            mImage_warning = itemView.findViewById(R.id.card_warning);
            mLinear = itemView.findViewById(R.id.chat_bubble);
        }
    }

    /**
     * Adds nothing to TaskViewHolder; the separate type lets issue rows be told apart from
     * rectification rows, which have identical fields.
     */
    public static class ChatSendQuestViewHolder extends TaskViewHolder {
        public ChatSendQuestViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the sender name. It extends the send holder, so it also matches instanceof
     * ChatSendQuestViewHolder.
     */
    public static class ReceiveQuestViewHolder extends ChatSendQuestViewHolder {
        public TextView mName;

        public ReceiveQuestViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.chat_name);
        }
    }

    /**
     * Matches the issue holder field for field; only the type differs.
     */
    public static class ChatSendRectificViewHolder extends TaskViewHolder {
        public ChatSendRectificViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receive variant with mName; it also matches instanceof ChatSendRectificViewHolder.
     */
    public static class ReceiveRectificViewHolder extends ChatSendRectificViewHolder {
        public TextView mName;

        public ReceiveRectificViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.chat_name);
        }
    }

    //处罚单
    public static class ChatSendPunishViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageAvatar, mImageChoose;
        /**
         * As in the change card, mTvName is the card title, and the sender name is mName in the
         * subclass.
         */
        public TextView mTvType, mTvName, mTvPrice, mTvDate;
        public View mLinear;

        public ChatSendPunishViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mTvType = itemView.findViewById(R.id.card_type);
            mTvName = itemView.findViewById(R.id.card_title);
            mTvPrice = itemView.findViewById(R.id.card_price);
            mTvDate = itemView.findViewById(R.id.card_date);
            mLinear = itemView.findViewById(R.id.chat_bubble);
        }
    }

    /**
     * Adds mName from chat_name; it also matches instanceof ChatSendPunishViewHolder.
     */
    public static class ReceivePunishViewHolder extends ChatSendPunishViewHolder {
        public TextView mName;

        public ReceivePunishViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.chat_name);
        }
    }

    //材料单
    public static class ChatSendMaterialViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageAvatar, mImageChoose;
        /**
         * mNameTv reads card_title, the card heading; the sender name is mName in
         * ReceiveMaterialViewHolder.
         */
        public TextView mNameTv, mTypeTv, mContentTv;
        public View mLinear;

        public ChatSendMaterialViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mNameTv = itemView.findViewById(R.id.card_title);
            mTypeTv = itemView.findViewById(R.id.card_type);
            mContentTv = itemView.findViewById(R.id.card_content);
            mLinear = itemView.findViewById(R.id.chat_bubble);
        }
    }

    /**
     * Adds mName; it also matches instanceof ChatSendMaterialViewHolder.
     */
    public static class ReceiveMaterialViewHolder extends ChatSendMaterialViewHolder {
        public TextView mName;

        public ReceiveMaterialViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.chat_name);
        }
    }

    //引用：上面是回复的文字，下面是被引用的内容
    public static class SendQuoteViewHolder extends RecyclerView.ViewHolder {
        /**
         * The quote_ views show the quoted message, and mTvContent the reply text sent with it.
         */
        public TextView tx_quote_content, tx_quote_audio_time, mTvContent;
        public ImageView ima_quote_file, mImage, mImageChoose;
        /**
         * lin_quote_audio_time is the quote_audio block view, and tx_quote_audio_time is a
         * separate view for its length text.
         */
        public View lin_quote_audio_time, mRelative;

        public SendQuoteViewHolder(View itemView) {
            super(itemView);
            tx_quote_content = itemView.findViewById(R.id.quote_content);
            ima_quote_file = itemView.findViewById(R.id.quote_file);
            lin_quote_audio_time = itemView.findViewById(R.id.quote_audio);
            tx_quote_audio_time = itemView.findViewById(R.id.quote_audio_time);
            mTvContent = itemView.findViewById(R.id.chat_content);
            mImage = itemView.findViewById(R.id.chat_avatar);
            mImageChoose = itemView.findViewById(R.id.chat_choose);
            mRelative = itemView.findViewById(R.id.chat_bubble);
        }
    }

    /**
     * Adds the sender name; instanceof SendQuoteViewHolder also matches received quotes.
     */
    public static class ReceiveQuoteViewHolder extends SendQuoteViewHolder {
        public TextView mTvName;

        public ReceiveQuoteViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.chat_name);
        }
    }
}
