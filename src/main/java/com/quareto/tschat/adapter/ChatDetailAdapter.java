/*
 * Turns a list of instant-messaging messages into chat rows for a list view. getItemViewType picks
 * one of nine row types from the first element of each message, its revoke status and its sender.
 * getRealView then reuses a recycled row or builds one through createItemView, which fills a
 * ViewHolder and tags the view with the holder, the type and the self flag. A bind method for that
 * type fills the content, and shared code sets the send status, avatar and name. Profile lookups
 * and image downloads finish asynchronously, so their callbacks write into a row only while a tag
 * on that row still holds the same message. The static playingPosition is shared by every voice
 * row, and by every instance of the adapter, to track which voice row was last tapped.
 */
package com.quareto.tschat.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gcssloop.widget.RCRelativeLayout;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.ugc.TIMUGCCover;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;
import com.tencent.imsdk.ext.ugc.TIMUGCVideo;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.tschat.R;
import com.quareto.tschat.base.BaseListFragment;
import com.quareto.tschat.base.BaseChatAdapter;
import com.quareto.tschat.bean.Entity;
import com.quareto.tschat.util.TimeFormatter;
import com.quareto.tschat.listener.ChatCallBack;
import com.quareto.tschat.listener.OnChatItemClickListener;
import com.quareto.tschat.map.ActivityLocation;
import com.quareto.tschat.teccent_tim.chat.FileUtil;
import com.quareto.tschat.teccent_tim.chat.MediaUtil;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.teccent_tim.chat.Util;
import com.quareto.tschat.teccent_tim.chat.bean.FriendProfile;
import com.quareto.tschat.teccent_tim.chat.bean.FriendshipInfo;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;
import com.quareto.tschat.teccent_tim.chat.bean.NormalConversation;
import com.quareto.tschat.teccent_tim.chat.message.FileMessage;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.MessageFactory;
import com.quareto.tschat.teccent_tim.chat.message.TextMessage;
import com.quareto.tschat.teccent_tim.chat.message.VoiceMessage;
import com.quareto.tschat.widget.roundimageview.RoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天内容的ListAdapter
 * listItem有聊天字体，用户头像、聊天图片和位置信息
 */
public class ChatDetailAdapter extends BaseChatAdapter<Message> {
    public static String defaultSender = "";
    /**
     * Public and static, so one value is shared by every adapter; each constructor call sets it
     * back to empty.
     */
    public static String emptyLabel = "";

    /**
     * Static, so it outlives any one adapter; -1 until the first tap on a voice row, then the
     * adapter position of the most recently tapped voice row, compared by the playback listeners.
     */
    private static int playingPosition = -1;    // 正在播放语音的位置

    private LayoutInflater inflater;
    private final NormalConversation conversation;

    protected int pageIndex = 1;
    /**
     * Kept in seconds to match the IM message timestamps; bindTimeStamp compares the first row
     * against it, so a first message more than three minutes older than the opening of the chat
     * gets a time label.
     */
    private long startTime = System.currentTimeMillis() / 1000;     // 开始打开会话的时间
    /**
     * Caps the width of text, file and voice bubbles; for example a 1080px window at density 3
     * gives 1080 - 125*3 = 705px.
     */
    private int maxBubbleWidth;                                 //聊天内容的最大宽度
    private int thirtyDp;                                       // 30dp 对应的像素值

    /**
     * Must equal the number of distinct values getItemViewType can return (0 to 8), because the
     * list recycles views per type and a larger value would be out of range.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Rows are not selectable as list items; taps and long presses are handled by listeners on
     * child views set during binding.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Returns the Message at the position, the same object getEntity returns.
     */
    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    /**
     * The fragment's activity becomes the context, which getCount and loadImageSize cast to
     * Activity, so the fragment must already be attached.
     */
    public ChatDetailAdapter(BaseListFragment f, TIMConversation conversation) {
        super(f.getActivity());
        this.conversation = new NormalConversation(conversation);
        // Used for most row types; text and file rows inflate with the parent's context instead.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxBubbleWidth = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 125);
        // 30dp converted to pixels once, at construction.
        thirtyDp = UnitSociax.dip2px(context, 30);

        emptyLabel = "";
    }

    @Override
    public int getCount() {
        // While the activity is finishing the list reports no rows, so no row is bound against a
        // closing activity.
        if (((Activity) context).isFinishing()) {
            return 0;
        }
        return super.getCount();
    }

    /**
     * No bounds check; a position outside the data throws IndexOutOfBoundsException.
     */
    public Message getMessageAt(int location) {
        return data.get(location);
    }

    @Override
    public Entity getEntity(int position) {
        return getMessageAt(position);
    }

    // 视图类型：0 文字，1 语音，2 图片，3 位置，4 名片，5 通知，6 文件，7 视频，8 资讯
    @Override
    public int getItemViewType(int position) {
        // Only the first element decides the type, so each message must have at least one element;
        // it is read even for revoked messages.
        Message message = data.get(position);
        TIMElemType elemType = message.getMessage().getElement(0).getType();
        // A revoked message becomes a notification row whatever its element type, so its original
        // content is never bound.
        if (message.getMessage().status() == TIMMessageStatus.HasRevoked)
            return 5;

        switch (elemType) {
            case Text:
                TIMTextElem element = (TIMTextElem) message.getMessage().getElement(0);
                Log.d("cdcdc",message.getSender());
                //如果消息发送者是admin的特殊处理
                if (message.getSender().equals("adminn")) {
                    boolean isInfoMsg = InformationSimpleBean.isInfoMsgJson(element.getText());
                    if (isInfoMsg)
                        return 8;
                }
                //特定账号的消息按通知显示
                if (message.getSender().equals("100005864383"))
                    return 5;
                else
                    return 0;
            // Location, image, sound, file and video map to their own layouts; Face shares the
            // text layout (0).
            case Location:
                return 3;
            case Image:
                return 2;
            case Sound:
                return 1;
            // Custom elements, group tips and every unlisted element type are shown as centred
            // notification text (5).
            case Custom:
            case GroupTips:
                return 5;
            case Face:
                return 0;
            case File:
                return 6;
            case UGC:
                return 7;
            default:
                return 5;
        }
    }

    //构建消息显示样式
    private View createItemView(boolean isSelfMessage, int type, ViewHolder holder, Context context) {
        View convertView = null;
        switch (type) {
            case 0:
                if (isSelfMessage)
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_text_right, null);
                else
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_text_left, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_chat_content);
                holder.picture = (ImageView) convertView.findViewById(R.id.info_cover);
                holder.infoSubject = (TextView) convertView.findViewById(R.id.info_subject);
                holder.timeStrap = (TextView) convertView.findViewById(R.id.time_strap);
                holder.infoLayout = (ConstraintLayout) convertView.findViewById(R.id.cl_info);
                // Stops a long text bubble from growing past maxBubbleWidth.
                holder.contentText.setMaxWidth(maxBubbleWidth);
                break;
            case 1:
                if (isSelfMessage)
                    convertView = inflater.inflate(R.layout.chat_item_voice_right, null);
                else
                    convertView = inflater.inflate(R.layout.chat_item_voice_left, null);
                holder.voiceLength = (TextView) convertView.findViewById(R.id.tv_voice_length);
                holder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
                holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_voice);
                break;
            case 2:
                if (isSelfMessage)
                    convertView = inflater.inflate(R.layout.chat_item_image_right, null);
                else
                    convertView = inflater.inflate(R.layout.chat_item_image_left, null);
                holder.picture = (ImageView) convertView.findViewById(R.id.iv_chat_pic);
                holder.picProgress = (ProgressBar) convertView.findViewById(R.id.progress_pic);
                break;
            case 3:
                if (isSelfMessage)
                    convertView = inflater.inflate(R.layout.chat_item_position_right, null);
                else
                    convertView = inflater.inflate(R.layout.chat_item_position_left, null);
                holder.picture = (ImageView) convertView.findViewById(R.id.iv_chat_pic);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_chat_position);
                holder.picProgress = (ProgressBar) convertView.findViewById(R.id.progress_pic);
                break;
            case 4:
                if (isSelfMessage)
                    convertView = inflater.inflate(R.layout.chat_item_card_right, null);
                else
                    convertView = inflater.inflate(R.layout.chat_item_card_left, null);
                holder.cardPicture = (RoundedImageView) convertView.findViewById(R.id.iv_card_pic);
                holder.cardUserName = (TextView) convertView.findViewById(R.id.tv_chat_card_uname);
                holder.cardDetail = (TextView) convertView.findViewById(R.id.tv_chat_card_detail);
                holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_card);
                break;
            case 5:
                convertView = inflater.inflate(R.layout.chat_item_notify, null);
                holder.notifyText = (TextView) convertView.findViewById(R.id.tv_chat_notify);
                break;
            case 6:
                if (isSelfMessage)
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_file_right, null);
                else
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_file_left, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_chat_content);
                holder.fileSize = (TextView) convertView.findViewById(R.id.file_length);
                holder.bubble = (RCRelativeLayout) convertView.findViewById(R.id.bubble);
                // Same width cap as text bubbles, applied to the file name.
                holder.contentText.setMaxWidth(maxBubbleWidth);
                break;
            // Video rows reuse the image layouts but reveal the duration label and play overlay;
            // since reuse needs a matching type tag, these visible views never end up in a plain
            // image row.
            case 7:
                if (isSelfMessage)
                    convertView = inflater.inflate(R.layout.chat_item_image_right, null);
                else
                    convertView = inflater.inflate(R.layout.chat_item_image_left, null);
                holder.picture = (ImageView) convertView.findViewById(R.id.iv_chat_pic);
                holder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
                holder.videoDuration.setVisibility(View.VISIBLE);
                holder.picProgress = (ProgressBar) convertView.findViewById(R.id.progress_pic);
                convertView.findViewById(R.id.video_play).setVisibility(View.VISIBLE);
                break;
            case 8:
                convertView = inflater.inflate(R.layout.chat_item_info, null);
                holder.picture = (ImageView) convertView.findViewById(R.id.info_cover);
                holder.contentText = (TextView) convertView.findViewById(R.id.info_subject);
                holder.timeStrap = (TextView) convertView.findViewById(R.id.time_strap);
        }
        // These lookups run for every type; a layout without one of these ids leaves that field
        // null.
        holder.headImage = (ImageView) convertView.findViewById(R.id.chat_item_head);
        holder.timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);
        holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
        holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.msg_send_progress);
        holder.sendFailedIcon = (ImageView) convertView.findViewById(R.id.iv_send_failed);
        holder.progressLayout = (ViewGroup) convertView.findViewById(R.id.layout_progress);
        // Keyed tags are separate from the view's plain tag, so the message set later in
        // getRealView does not overwrite them.
        convertView.setTag(R.id.tag_chat, holder);
        convertView.setTag(R.id.tag_position, type);
        convertView.setTag(R.id.tag_chat_message, isSelfMessage);
        return convertView;
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Message message = getMessageAt(position);
        boolean isSelfMessage = message.isSelf();

        ViewHolder holder;

        if (convertView == null || convertView.getTag(R.id.tag_chat) == null
                || (int) convertView.getTag(R.id.tag_position) != type
                || (boolean) convertView.getTag(R.id.tag_chat_message) != isSelfMessage) {
            holder = new ViewHolder();
            convertView = createItemView(isSelfMessage, type, holder, parent.getContext());
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_chat);
        }

        // The message also goes into the plain tag of the row view itself.
        convertView.setTag(message);        // 聊天消息对象
        // 顯示時間戳
        bindTimeStamp(message, holder, position);

        switch (type) {
            case 0:
                bindTextMessage(position, holder);
                break;
            case 3:
                bindLocationMessage(position, holder);
                break;
            case 2:
                bindImageMessage(position, holder);
                break;
            case 1:
                bindVoiceMessage(position, holder);
                break;
            case 4:
                bindUnusedItem(position, holder);
                break;
            case 5:
                // Notification rows take the message summary as text; the lines below may then
                // replace it with a nickname, the element text or a revoke note.
                if(message.getMessage()!=null) {
                    //加入群聊和踢出群聊时显示用户昵称
                    holder.notifyText.setText(message.getSummary());
                    // Asynchronous profile callbacks compare this tag with their message, so a
                    // recycled row that now shows another message is left alone.
                    holder.notifyText.setTag(message);
                    // The summary text minus the suffix is used as the user identifier. The
                    // identifier is swapped for the nickname once the profile arrives, if the
                    // row still shows this message, and an error keeps the summary as set above.
                    if(message.getSummary().contains("被踢出群")){
                        // The suffix is removed and the rest trimmed, so a summary made of a user
                        // id followed by the suffix yields that id for the profile lookup.
                        String identifier=message.getSummary().replace("被踢出群","");
                        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier.trim()), new TIMValueCallBack() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                            public void onSuccess(Object object) {
                                List<TIMUserProfile> profiles = (List<TIMUserProfile>) object;
                                handleProfiles(profiles);
                            }

                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                            public void handleProfiles(final List<TIMUserProfile> profiles) {
                                if (holder.notifyText.getTag().equals(message))
                                    holder.notifyText.setText(profiles.get(0).getNickName()+"被踢出群");
                            }

                        });
                    }
                    // Same lookup as above for the join suffix; the two checks are independent, so
                    // a summary containing both suffixes starts both lookups.
                    if(message.getSummary().contains("加入群")){
                        String identifier=message.getSummary().replace("加入群","");
                        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier.trim()), new TIMValueCallBack() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                            public void onSuccess(Object object) {
                                List<TIMUserProfile> profiles = (List<TIMUserProfile>) object;
                                handleProfiles(profiles);
                            }

                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                            public void handleProfiles(final List<TIMUserProfile> profiles) {
                                if (holder.notifyText.getTag().equals(message))
                                    holder.notifyText.setText(profiles.get(0).getNickName()+"加入群");
                            }

                        });
                    }

                    Log.d("summary",message.getSummary()+"  name"+message.getSender()+" idend");
                    // With an empty summary and a TIMTextElem first, its text is shown instead
                    // (other empty notes, such as a group tip of a new admin, stay empty).
                    if (TextUtils.isEmpty(message.getSummary()) && message.getMessage().getElement(0) instanceof TIMTextElem) {
                        TIMTextElem element = (TIMTextElem) message.getMessage().getElement(0);
                        holder.notifyText.setText( element.getText());
                    }
                    // Handled after the summary and element checks, so a revoke note overrides
                    // them. With no stored revoke summary the sender's nickname is fetched, and on
                    // error the raw sender id is shown instead.
                    if(message.getMessage().status()==TIMMessageStatus.HasRevoked){
                        if(TextUtils.isEmpty(message.getRevokeSummary())){
                            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(message.getSender()), new TIMValueCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    if (holder.notifyText.getTag().equals(message))
                                        holder.notifyText.setText(message.getSender()+"撤回了一条消息");
                                }

                                @Override
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                                public void onSuccess(Object object) {
                                    List<TIMUserProfile> profiles = (List<TIMUserProfile>) object;
                                    handleProfiles(profiles);
                                }

                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                                public void handleProfiles(final List<TIMUserProfile> profiles) {
                                    if (holder.notifyText.getTag().equals(message))
                                        holder.notifyText.setText(profiles.get(0).getNickName()+"撤回了一条消息");
                                }

                            });
                        }else holder.notifyText.setText(message.getRevokeSummary());
                    }
                }
                // Notification rows return here and skip the send-status and avatar code below, so
                // their layout does not need those views.
                return convertView;
            case 6:
                bindFileMessage(message,holder);
                break;
            case 7:
                bindVideoMessage(message,holder);
                break;
            case 8:
                bindInfoMessage(message,holder,convertView);
                break;
        }

        // A sending row's progress layout is disabled, so a retry listener left from an earlier
        // failed bind of this recycled view does not act on clicks.
        if (message.getMessage().status() == TIMMessageStatus.Sending) {
            if (holder.progressLayout != null) {
                holder.progressLayout.setEnabled(false);
            }
        } else if (message.getMessage().status() == TIMMessageStatus.SendFail) {
            // Only failed rows get the retry listener; it calls back only when the context
            // implements ChatCallBack.
            if (holder.progressLayout != null) {
                holder.progressLayout.setEnabled(true);
                holder.progressLayout.setOnClickListener((v)->{
                    //重新发送
                    if (context instanceof ChatCallBack) {
                        ((ChatCallBack) context).retrySendMessage(message);
                    }
                });
            }
        }
        // Failed rows show the failure icon, sending rows show the spinner, and all other states
        // hide the layout. Image and location rows hide it while sending because they show their
        // own progress over the picture.
        if (holder.progressLayout != null) {
            switch (message.getMessage().status()) {
                case SendFail:
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.sendFailedIcon.setVisibility(View.VISIBLE);
                    holder.sendProgress.setVisibility(View.GONE);
                    break;
                case Sending:
                    if (type == 2 || type == 3) {
                        holder.progressLayout.setVisibility(View.GONE);
                    } else {
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        holder.sendFailedIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.sendProgress.setVisibility(View.GONE);
                    break;
            }
        }

        if (holder.headImage != null) {
            // The sender's uid is stored in the progress layout's tag and that layout is passed as
            // the clicked view, so a layout with a head image must also contain the progress
            // layout when the context is a click listener.
            holder.headImage.setOnClickListener((v)->{
                if (context instanceof OnChatItemClickListener) {
                    holder.progressLayout.setTag(Util.getUidByTimName(message.getSender()));
                    ((OnChatItemClickListener) context).onClickUserHead(holder.progressLayout);
                }
            });
            // The own user's name and face come from the logged-in user; other senders go through
            // loadSenderHead, which may fill them asynchronously.
            if (message.isSelf()){
                holder.userName.setText(TimChatManager.getLoginUser().getUserName());
                Glide.with(context)
                        .load(TimChatManager.getLoginUser().getUserFace())
                        .placeholder(R.drawable.default_user)
                        .error(R.drawable.default_user)
                        .transform(new GlideCircleTransform(context))
                        .into(holder.headImage);
            } else
                loadSenderHead(holder.userName, holder.headImage, getMessageAt(position));
        }

        return convertView;
    }

    /**
     * 设置时间戳
     */
    private void bindTimeStamp(Message message, ViewHolder holder, int position) {
        try {
            long messageTime = message.getMessage().timestamp();
            long preTime;
            if (position > 0)
                preTime = getMessageAt(position - 1).getMessage().timestamp();
            else
                preTime = startTime;
            if (Math.abs(preTime - messageTime) > 180) {             // 消息大于三分钟显示
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(TimeFormatter.format(messageTime));
            }
            else
                holder.timeText.setVisibility(View.GONE);
        } catch (IndexOutOfBoundsException eb) {
            eb.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载文字内容
     *
     * @param position
     * @param holder
     */
    private void bindTextMessage(int position, ViewHolder holder) {
        // The wrapper from MessageFactory is cast to TextMessage, so the factory must return that
        // class for messages of this row type.
        TextMessage textMessage = (TextMessage) MessageFactory.getMessage(getMessageAt(position).getMessage());

        TIMTextElem element = (TIMTextElem) textMessage.getMessage().getElement(0);

        //判断消息是否为资讯
        boolean isInfoMsg = InformationSimpleBean.isInfoMsgJson(element.getText());

        //根据消息类型判断显示的view并做相应的处理
        if (isInfoMsg) {
            holder.contentText.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);

            // Two views inside the same text layout swap visibility: the info card for info JSON,
            // the plain bubble otherwise, so a recycled row does not keep the other one visible.
            InformationSimpleBean bean = new Gson().fromJson(element.getText(),
                    InformationSimpleBean.class);

            holder.infoSubject.setText(bean.getSubject());
            // rtime is a string of seconds, multiplied by 1000 for Date's milliseconds; a
            // non-numeric value makes parseLong throw NumberFormatException.
            holder.timeStrap.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(bean.getRtime()) * 1000)));
            // The first attachment is the cover; with none the placeholder is loaded explicitly,
            // so a recycled row does not keep an earlier cover.
            if (!bean.getAttach().isEmpty()){
                Glide.with(context).load(bean.getAttach().get(0)).centerCrop().dontAnimate()
                    .placeholder(R.drawable.picplace).into(holder.picture);
            }
            else{
                Glide.with(context).load(R.drawable.picplace).centerCrop().dontAnimate().into(holder.picture);
            }

            // The details screen is started by class name with the article id and subject as
            // extras.
            holder.infoLayout.setOnClickListener((v) -> {
                Intent intent = new Intent();
                intent.setClassName(v.getContext(), "com.quareto.sociax.t4.android.info.InformationDetailsActivity");
                v.getContext().startActivity(intent.putExtra("id", bean.getId()).putExtra("subject", bean.getSubject()));
            });

            // Long press on the card passes the raw JSON text as the content.
            holder.infoLayout.setOnLongClickListener((v) -> {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).onItemLongClick(textMessage, element.getText(), textMessage.isSelf());
                }
                return true;
            });
        } else if (holder.contentText != null) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            List<TIMElem> itemList = new ArrayList<>();
            boolean hasText = false;//是否包含文字部分
            // Every element is collected for rendering, not only the first; hasText records
            // whether any of them is plain text.
            for (int i = 0; i < textMessage.getMessage().getElementCount(); ++i) {
                itemList.add(textMessage.getMessage().getElement(i));
                if (textMessage.getMessage().getElement(i).getType() == TIMElemType.Text) {
                    hasText = true;
                }
            }

            // The text size in pixels is passed to the renderer together with all elements.
            SpannableStringBuilder spannableString = TextMessage.getString(itemList, context, (int) holder.contentText.getTextSize());
            if (!hasText) {//内容全是表情时在前面加空格
                spannableString.insert(0, " ");
            }

            holder.contentText.setText(spannableString);
            holder.contentText.setOnLongClickListener((v) -> {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).onItemLongClick(textMessage, spannableString, textMessage.isSelf());
                }
                return true;
            });
        }
    }

    /**
     * 加载语音内容
     *
     * @param position
     * @param holder
     */
    private void bindVoiceMessage(int position, ViewHolder holder) {
        final Message msg = getMessageAt(position);
        long time = ((TIMSoundElem) msg.getMessage().getElement(0)).getDuration();

        setupVoicePlayback(position, holder);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
        int width = UnitSociax.dip2px(context, 60);
        if (time > 1)
            width += (UnitSociax.getWindowWidth(context) -UnitSociax.dip2px(context, 52) - UnitSociax.dip2px(context, 60)) * time / 60;
        if (width > maxBubbleWidth)
            width = maxBubbleWidth;
        lp.width = width;
        holder.voiceLayout.setLayoutParams(lp);
        holder.voiceLength.setText(time + "s");
        // The icon carries its adapter position as a keyed tag.
        holder.voiceIcon.setTag(R.id.tag_position, position);

        // Long press on a voice bubble passes an empty string as the content.
        holder.voiceLayout.setOnLongClickListener((v) -> {
            if (context instanceof ChatCallBack) {
                ((ChatCallBack) context).onItemLongClick(msg, "", msg.isSelf());
            }
            return true;
        });
    }

    /**
     * 加载地址信息
     *
     * @param position
     * @param holder
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void bindLocationMessage(int position, ViewHolder holder) {
        final Message msg = getMessageAt(position);
        TIMLocationElem locationElem = (TIMLocationElem) msg.getMessage().getElement(0);
        if (locationElem.getDesc() != null)
            holder.positionText.setText(locationElem.getDesc());
        TIMImageElem elem = (TIMImageElem) msg.getMessage().getElement(1);
        if (msg.getMessage().status() == TIMMessageStatus.Sending) {
            Glide.with(context).load(elem.getPath()).into(holder.picture);
            holder.picProgress.setVisibility(View.VISIBLE);
            holder.picture.setAlpha(0.5f);
        } else if (msg.getMessage().status() == TIMMessageStatus.SendSucc) {
            holder.picProgress.setVisibility(View.GONE);
            holder.picture.setAlpha(1f);
            // Each image in the list loads into the same view, so the last load to finish is the
            // one shown.
            for (final TIMImage image : elem.getImageList()) {
                final String uuid = image.getUuid();
                if (FileUtil.isCacheFileExist(uuid)) {
                    Glide.with(context).load(FileUtil.getCacheFilePath(uuid)).into(holder.picture);
                } else {
                    // The download goes to the cache path named by the uuid, and the picture is
                    // loaded from there only on success; on error it is only logged.
                    image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("AdapterChatDetailList", "getImage failed. code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Glide.with(context).load(FileUtil.getCacheFilePath(uuid)).into(holder.picture);
                        }
                    });
                }
            }
        } else if (msg.getMessage().status() == TIMMessageStatus.SendFail) {

        }
        // Coordinates are sent as strings, together with the description, to the map screen.
        holder.picture.setOnClickListener((v)->{
            Intent intent = new Intent(context, ActivityLocation.class);
            intent.putExtra("latitude", "" + locationElem.getLatitude());
            intent.putExtra("longitude", "" + locationElem.getLongitude());
            intent.putExtra("address", locationElem.getDesc());
            context.startActivity(intent);
        });

        holder.picture.setOnLongClickListener((v) -> {
            if (context instanceof ChatCallBack) {
                ((ChatCallBack) context).onItemLongClick(msg, "", msg.isSelf());
            }
            return true;
        });
    }

    /**
     * 加载图片内容
     *
     * @param position
     * @param holder
     */
    private void bindImageMessage(int position, final ViewHolder holder) {
        final Message msg = getMessageAt(position);

        holder.picProgress.setVisibility(View.GONE);

        final TIMImageElem elem = (TIMImageElem) msg.getMessage().getElement(0);

        if (msg.getMessage().status() == TIMMessageStatus.Sending) {
            loadImageSize(holder, elem.getPath(), msg);
            holder.picProgress.setVisibility(View.VISIBLE);
            holder.picture.setAlpha(0.5f);
        } else if (msg.getMessage().status() == TIMMessageStatus.SendSucc) {
            holder.picProgress.setVisibility(View.GONE);
            holder.picture.setAlpha(1f);
            for (TIMImage image : elem.getImageList()) {
                final String uuid = image.getUuid();
                if (FileUtil.isCacheFileExist(uuid)) {
                    loadImageSize(holder, FileUtil.getCacheFilePath(uuid), msg);
                } else {
                    // A square placeholder of a third of the screen width fills the row while the
                    // download runs.
                    Glide.with(context).load(R.drawable.picplace).override(context.getResources().getDisplayMetrics().widthPixels / 3, context.getResources().getDisplayMetrics().widthPixels / 3).centerCrop().into(holder.picture);
                    image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("AdapterChatDetailList", "getImage failed. code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            loadImageSize(holder, FileUtil.getCacheFilePath(uuid), msg);
                        }
                    });
                }
                // Stops after the first image that has a URL, so with several server copies only
                // the first is loaded.
                if (!TextUtils.isEmpty(image.getUrl()))
                    break;
            }
        } else if (msg.getMessage().status() == TIMMessageStatus.SendFail) {
            loadImageSize(holder, elem.getPath(), msg);
        }

        holder.picture.setOnLongClickListener((v) -> {
            if (context instanceof ChatCallBack) {
                ((ChatCallBack) context).onItemLongClick(msg, "", msg.isSelf());
            }
            return true;
        });

        // The gallery list is rebuilt on each tap from every image message in the data: a local
        // path when the message has no server images and the file exists, else the first image
        // URL. The tapped image is resolved the same way, and indexOf gives -1 when it is not in
        // the list.
        holder.picture.setOnClickListener((v)->{
            List<String> imgList = new ArrayList<>();
            for (Message item : data) {
                if (item.getMessage().getElement(0).getType() == TIMElemType.Image) {
                    TIMImageElem imageElem = (TIMImageElem) item.getMessage().getElement(0);
                    if (imageElem.getImageList().isEmpty() && new File(imageElem.getPath()).exists())
                        imgList.add(imageElem.getPath());
                    else if (!imageElem.getImageList().isEmpty())
                        imgList.add(imageElem.getImageList().get(0).getUrl());
                }
            }
            String showImg = "";
            if (elem.getImageList().isEmpty() && new File(elem.getPath()).exists())
                showImg = elem.getPath();
            else if (!elem.getImageList().isEmpty())
                showImg = elem.getImageList().get(0).getUrl();
            if (context instanceof ChatCallBack) {
                ((ChatCallBack) context).onImageScreen(v, imgList, imgList.indexOf(showImg));
            }
        });
    }

    /**
     * 加载聊天中的图片
     *
     * @param path
     * @param message
     */
    @SuppressLint("NewApi")
    protected void loadImageSize(ViewHolder holder, String path, Message message) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 图片宽高不超过屏幕宽度的三分之一，按原图比例缩放
        int maxSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        int width;
        int height;

        if (options.outWidth * 1f / options.outHeight < 1f) {
            width = options.outWidth * maxSize / options.outHeight;
            height = maxSize;
        } else {
            height = options.outHeight * maxSize / options.outWidth;
            width = maxSize;
        }
        if (width > maxSize) {
            width = maxSize;
        }

        if (height > maxSize) {
            height = maxSize;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        holder.picture.setLayoutParams(params);

        // Glide refuses to start a load for a destroyed activity, hence the check; isDestroyed
        // needs API 17, which is why the NewApi lint warning is suppressed.
        if (!((Activity) context).isDestroyed()) {
            Glide.with(context).load(path)
                    .override(width, height)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.picplace)
                    .into(holder.picture);
        }
    }
    //加载文件
    private void bindFileMessage(Message message, ViewHolder holder) {
        FileMessage fileMessage = (FileMessage) MessageFactory.getMessage(message.getMessage());

        //获取消息数据
        TIMFileElem fileElem = (TIMFileElem) message.getMessage().getElement(0);

        holder.contentText.setText(fileElem.getFileName());
        holder.fileSize.setText(FileUtil.formatFileSize(fileElem.getFileSize()));
        holder.bubble.setOnClickListener((v)->{
            fileMessage.save(v.getContext());
        });
        holder.bubble.setOnLongClickListener((v) -> {
            if (context instanceof ChatCallBack) {
                ((ChatCallBack) context).onItemLongClick(message, "", message.isSelf());
            }
            return true;
        });

    }

    //加载视频
    private void bindVideoMessage(Message message, ViewHolder holder) {
        //获取消息数据
        TIMUGCElem ugcElem = (TIMUGCElem) message.getMessage().getElement(0);
        TIMUGCCover cover = ugcElem.getCover(); //视频封面
        final TIMUGCVideo video = ugcElem.getVideo(); //视频内容

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)cover.getWidth(), (int)cover.getHeight());
        holder.picture.setLayoutParams(params);

        Glide.with(context).load(cover.getUrl())
                .override((int)cover.getWidth(),(int)cover.getHeight())
                .centerCrop()
                .placeholder(R.drawable.picplace)
                .dontAnimate()
                .into(holder.picture);
        long minutes = video.getDuration()/1000/60;
        long seconds = video.getDuration()/1000%60;
        if (minutes>0){
            holder.videoDuration.setText(String.valueOf(minutes)+"'"+String.valueOf(seconds)+"''");
        }else
            holder.videoDuration.setText(String.valueOf(seconds)+"''");

        //点击跳转视频播放页面
        holder.picture.setOnClickListener((v)->{
            Intent intent = new Intent();
            intent.setClassName(context, "com.quareto.sociax.t4.android.video.ActivityIjkPlayer");
            intent.putExtra("url", video.getUrl());
            intent.putExtra("isPost",false);
            context.startActivity(intent);

        });

        holder.picture.setOnLongClickListener((v) -> {
            if (context instanceof ChatCallBack) {
                ((ChatCallBack) context).onItemLongClick(message, "", message.isSelf());
            }
            return true;
        });


    }

    /**
     * Type 4 card rows are left as inflated.
     */
    private void bindUnusedItem(int position, ViewHolder holder) {

    }

    //加载推荐资讯
    private void bindInfoMessage(Message message, ViewHolder holder, View convertView) {
        TIMTextElem element = (TIMTextElem) message.getMessage().getElement(0);
        InformationSimpleBean bean = new Gson().fromJson(element.getText(), InformationSimpleBean.class);
        holder.contentText.setText(bean.getSubject());
        holder.timeStrap.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(bean.getRtime()) * 1000)));
        if (!bean.getAttach().isEmpty()){
            Glide.with(context).load(bean.getAttach().get(0)).centerCrop().dontAnimate()
                    .placeholder(R.drawable.picplace).into(holder.picture);
        }
        else{
            Glide.with(context).load(R.drawable.picplace).centerCrop().dontAnimate().into(holder.picture);
        }

        convertView.setOnClickListener((v) -> {
            Intent intent = new Intent();
            intent.setClassName(v.getContext(), "com.quareto.sociax.t4.android.info.InformationDetailsActivity");
            v.getContext().startActivity(intent.putExtra("id", bean.getId()).putExtra("subject", bean.getSubject()));
        });
    }

    /**
     * 加载语音播放控制
     *
     * @param position
     * @param holder
     */
    private void setupVoicePlayback(final int position, ViewHolder holder) {
        final Message msg = getMessageAt(position);
        final VoiceMessage voiceMessage = (VoiceMessage) MessageFactory.getMessage(msg.getMessage());

        holder.voiceLayout.setOnClickListener((v)->{
            if (MediaUtil.getInstance().isPlaying() && playingPosition == position) {
                MediaUtil.getInstance().stop();
            } else {
                voiceMessage.playAudio((AnimationDrawable) holder.voiceIcon.getDrawable());
            }
            playingPosition = position;
        });

        // On any playback event, the row bound to the recorded position resets its animation to
        // the first frame. The row's listener from its previous bind is dropped first, so a row
        // keeps one listener.
        MediaUtil.getInstance().removeEventListener(holder.voiceListener);
        // The listener captures the position bound now, so it compares with playingPosition on
        // each event.
        holder.voiceListener = state -> {
            if (playingPosition == position) {
                ((AnimationDrawable)holder.voiceIcon.getDrawable()).stop();
                ((AnimationDrawable)holder.voiceIcon.getDrawable()).selectDrawable(0);
            }
        };
        MediaUtil.getInstance().addEventListener(holder.voiceListener);
    }

    /**
     * Tags the name view with the message so late profile results can be discarded. For the own
     * user only the face is set. For others a locally cached profile is used at once; otherwise
     * the profile is fetched, and on error the raw sender id and the default image are shown.
     */
    public void loadSenderHead(final TextView userName, final ImageView headImage, final Message message) {
        userName.setTag(message);
        if (message.isSelf()) {
            Glide.with(context).load(TimChatManager.getLoginUser().getUserFace()).placeholder(R.drawable.default_user).error(R.drawable.default_user).transform(new GlideCircleTransform(context)).dontAnimate().into(headImage);
        } else {
            final String identify = message.getSender();
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            if (profile != null) {
                userName.setText(profile.getName());
                if (profile.getAvatarUrl() != null) {
                    Glide.with(headImage.getContext()).load(profile.getAvatarUrl()).placeholder(R.drawable.default_user).error(R.drawable.default_user).transform(new GlideCircleTransform(context)).into(headImage);
                } else
                    headImage.setImageResource(R.drawable.default_user);
            } else {
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), new TIMValueCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        if (userName.getTag().equals(message)) {
                            userName.setText(identify);
                            headImage.setImageResource(R.drawable.default_user);
                        }
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onSuccess(Object object) {
                        List<TIMUserProfile> profiles = (List<TIMUserProfile>) object;
                        handleProfiles(profiles);
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void handleProfiles(List<TIMUserProfile> profiles) {
                        if (userName.getTag().equals(message)) {
                            // Results that arrive after the activity is destroyed are dropped,
                            // since Glide would refuse the load.
                            if (!((Activity) headImage.getContext()).isDestroyed()) {
                                userName.setText(profiles.get(0).getNickName());
                                Glide.with(headImage.getContext()).load(profiles.get(0).getFaceUrl()).transform(new GlideCircleTransform(context)).placeholder(R.drawable.default_user).dontAnimate().into(headImage);
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * One holder per inflated row, stored under a keyed tag. Only the fields whose views exist in
     * that row's layout are set, and the others stay null. voiceListener persists across binds so
     * the previous listener can be removed before a new one is added.
     */
    private class ViewHolder {
        TextView contentText;//文字内容
        /**
         * Subject line of the info card inside text rows.
         */
        TextView infoSubject;
        TextView fileSize;//文件大小
        /**
         * File bubble; a tap saves the file, a long press reports the message.
         */
        RCRelativeLayout bubble;
        TextView voiceLength;//声音播放时间
        ImageView voiceIcon;//声音播放状态
        RelativeLayout voiceLayout;//声音播放图层
        MediaUtil.EventListener voiceListener;//声音播放监听

        ImageView picture;//图片内容
        ProgressBar picProgress;//图片发送进度

        TextView positionText;//地址详细信息

        ImageView headImage;//头像
        ProgressBar sendProgress;//发送进度
        ImageView sendFailedIcon;//发送失败
        ViewGroup progressLayout;//进度框布局

        TextView timeText;//时间戳
        TextView notifyText;//通知文字
        TextView userName;//用户名
        TextView videoDuration;//视频时长
        TextView timeStrap;//资讯时间戳

        RoundedImageView cardPicture;//卡片图片
        TextView cardUserName;//卡片用户名
        TextView cardDetail;//卡片详细信息
        RelativeLayout cardLayout;//卡片布局

        /**
         * Info card container inside text rows, shown in place of contentText when the text is
         * info JSON.
         */
        ConstraintLayout infoLayout;
    }
}
