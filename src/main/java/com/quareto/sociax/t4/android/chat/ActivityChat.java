/*
 * Hosts one IM SDK conversation. initData resolves the peer and type from the extras or from a
 * chat-search hit, opens the conversation, restores its draft and puts a FragmentChatDetail in the
 * layout; after its first page loads, the fragment calls back positionToOpenAt and
 * onMessagesShown. Text, pictures, photos, files and voice notes all go through send, which adds
 * the row to the fragment and then sends through the conversation, refreshing the list when the
 * SDK answers. The activity registers as a message listener, so arriving messages for this peer
 * are appended and marked read until onDestroy unregisters it.
 */
package com.quareto.sociax.t4.android.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.img.ImageSelection;
import com.quareto.sociax.t4.android.img.MultilPicActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.tschat.bean.SearchBean;
import com.quareto.tschat.listener.ChatCallBack;
import com.quareto.tschat.listener.OnChatItemClickListener;
import com.quareto.tschat.teccent_tim.chat.FileUtil;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import com.quareto.tschat.teccent_tim.chat.bean.FriendProfile;
import com.quareto.tschat.teccent_tim.chat.bean.FriendshipInfo;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;
import com.quareto.tschat.teccent_tim.chat.message.FileMessage;
import com.quareto.tschat.teccent_tim.chat.message.ImageMessage;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.MessageFactory;
import com.quareto.tschat.teccent_tim.chat.message.TextMessage;
import com.quareto.tschat.teccent_tim.chat.message.VoiceMessage;
import com.quareto.tschat.ui.ActivityChatInfo;
import com.quareto.tschat.voice.VoiceRecorder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chailease.news.R;

/**
 * A one-to-one or group chat. Extras: "identify" (the peer's IM identifier or the group id) and
 * "type" (TIMConversationType); "search_key" opens at a message found by the chat search (its
 * SearchBean handed over as the app's context value "ActivityChat"); "info" (an
 * InformationSimpleBean) is shared into the chat as it opens. Messages others send arrive while it
 * is open; an unsent text is kept as the conversation's draft.
 */
public class ActivityChat extends QuaretoAbscractActivity implements ChatCallBack, OnChatItemClickListener,
        TIMMessageListener {

    /**
     * Request codes for onActivityResult; each selects how that result's data is read.
     */
    static final int PICK_PICTURE = 1;
    /** The albums screen's "FROM" that hands back the pictures picked in an album ("img_list"). */
    static final int PICK_PICTURES_FROM = 212;
    static final int TAKE_PHOTO = 2;
    static final int PICK_FILE = 3;

    /** The open chat screen, or null (ActivityChatInfo closes it when the user leaves the group). */
    public static ActivityChat instance;

    /**
     * Set in initData before the fragment is added; stays null only when the screen finishes for
     * lack of a peer or type.
     */
    private TIMConversation conversation;
    private FragmentChatDetail listFragment;
    private EditText input;
    private View morePanel;
    private Button recordButton;
    private TextView voiceToggle;
    /**
     * Where the camera is told to write; kept in a field so onActivityResult can read the photo
     * back.
     */
    private File photoFile;
    /**
     * The search hit's message; positionToOpenAt matches it by message id.
     */
    private TIMMessage openAt;
    /**
     * Non-null only between a touch-down that started recording and the up or cancel that ends it.
     */
    private VoiceRecorder recorder;
    /**
     * Held until the first page of messages is shown, then sent once and cleared.
     */
    private InformationSimpleBean pendingInfo;
    /**
     * Brings background-thread and recorder results back to the main thread, where views may
     * change.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, getString(R.string.chat_detail), this);
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        // Reads conversation at click time, so it relies on initData having set it.
        return v -> startActivity(new Intent(this, ActivityChatInfo.class)
                .putExtra("identify", conversation.getPeer()).putExtra("type", conversation.getType()));
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Empties the list (after the history was cleared). */
    public void clearMessages() {
        if (listFragment != null) listFragment.clearMessages();
    }

    @Override
    protected void initData() {
        // Set first, so it also points here when the screen finishes at once below; onDestroy
        // clears it.
        instance = this;
        String identify = getIntent().getStringExtra("identify");
        TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra("type");
        if (getIntent().hasExtra("search_key")) {
            // remove() both takes and clears the hand-over entry, so a later open with
            // "search_key" but no fresh entry keeps the extras' peer and type.
            Object found = ((MyApplication) MyApplication.getContext()).getContextMap().remove("ActivityChat");
            if (found instanceof SearchBean && ((SearchBean) found).getConversation() != null) {
                SearchBean bean = (SearchBean) found;
                identify = bean.getConversation().getPeer();
                type = bean.getConversation().getType();
                if (bean.getTIMMessages() != null && !bean.getTIMMessages().isEmpty()) {
                    // Only the first matched message is used as the place to open at.
                    openAt = bean.getTIMMessages().get(0).getTIMMessage();
                }
            }
        }
        if (identify == null || type == null) {
            finish();
            return;
        }
        conversation = TIMManager.getInstance().getConversation(type, identify);
        showName();

        input = (EditText) findViewById(R.id.et_chat_input);
        morePanel = findViewById(R.id.ll_chat_more);
        recordButton = (Button) findViewById(R.id.btn_chat_record);
        voiceToggle = (TextView) findViewById(R.id.tv_chat_voice);
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> sendText());
        findViewById(R.id.tv_chat_more).setOnClickListener(v ->
                morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.tv_chat_picture).setOnClickListener(v -> pickPicture());
        findViewById(R.id.tv_chat_camera).setOnClickListener(v -> takePhoto());
        findViewById(R.id.tv_chat_file).setOnClickListener(v -> pickFile());
        voiceToggle.setOnClickListener(v -> toggleVoice());
        recordButton.setOnTouchListener(this::onRecordTouch);

        // The draft is read into the box before the fragment exists; onPause writes it back, so
        // typed text survives leaving and reopening.
        TIMMessageDraft draft = new TIMConversationExt(conversation).getDraft();
        if (draft != null) {
            input.setText(new TextMessage(draft).getText());
            input.setSelection(input.getText().length());
        }

        // The fragment pulls the conversation through getConversation(), so conversation must
        // already be set when it is committed.
        listFragment = new FragmentChatDetail();
        fragmentTransaction.replace(R.id.fl_chat_list, listFragment);
        fragmentTransaction.commit();
        // Until the fragment's adapter exists, FragmentChatDetail.addMessage ignores arrivals
        // passed to it.
        TIMManager.getInstance().addMessageListener(this);

        Object info = getIntent().getSerializableExtra("info");
        // Not sent here: the fragment calls onMessagesShown after the first page loads, so the
        // shared item lands after the history.
        if (info instanceof InformationSimpleBean) pendingInfo = (InformationSimpleBean) info;
    }

    /** The title: the group's name, or the friend's (else the user's nickname). */
    private void showName() {
        // For a group, the cached name shows at once (or a fallback when empty), then the group
        // cache is refreshed on a new thread and any fresh name is posted through the main-thread
        // handler.
        String peer = conversation.getPeer();
        if (conversation.getType() == TIMConversationType.Group) {
            String name = GroupInfo.getInstance().getGroupName(peer);
            setTitleName(name.isEmpty() ? "群组会话" : name);
            new Thread(() -> {
                GroupInfo.getInstance().refresh();
                String fresh = GroupInfo.getInstance().getGroupName(peer);
                if (!fresh.isEmpty()) handler.post(() -> setTitleName(fresh));
            }).start();
        } else {
            // For a one-to-one chat a cached friend profile names it; otherwise the raw identifier
            // shows until the SDK returns the user's profile.
            FriendProfile friend = FriendshipInfo.getInstance().getProfile(peer);
            setTitleName(friend != null ? friend.getName() : peer);
            if (friend == null) {
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(peer), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        // Only one identifier was asked for, so the first profile is the peer's.
                        setTitleName(profiles.get(0).getNickName());
                    }
                });
            }
        }
    }

    private void setTitleName(String name) {
        // The title is skipped while there is none.
        if (getCustomTitle() != null) getCustomTitle().setCenterText(name);
    }

    /** The messages are shown: shares the information the screen was opened with ("info"), once. */
    void onMessagesShown() {
        // Clearing pendingInfo before sending matters because requestData can run again (pull-down
        // on an empty list) and call this once more; the second call sends nothing.
        if (pendingInfo == null) return;
        InformationSimpleBean info = pendingInfo;
        pendingInfo = null;
        // The item goes out as an ordinary text message whose text is the bean's Gson JSON.
        send(new TextMessage(new Gson().toJson(info)));
    }

    /** The list position of the message the screen was opened at, or -1. */
    int positionToOpenAt(List<Message> messages) {
        // Matched by message id, not object identity, since the list holds wrappers built anew
        // from the SDK's messages. Example: if the third row has openAt's id, 2 is returned and
        // the fragment selects it instead of the last row.
        if (openAt == null) return -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getMsgId().equals(openAt.getMsgId())) return i;
        }
        return -1;
    }

    // ---- sending ----

    private void sendText() {
        String text = input.getText().toString();
        // Text of only spaces is ignored and left in the box; otherwise the box is emptied before
        // sending.
        if (text.trim().isEmpty()) return;
        input.setText("");
        send(new TextMessage(text));
    }

    /** Shows the message as sending and sends it; the row then shows sent or failed. */
    void send(Message message) {
        // The row is added first so it shows as sending while the SDK works.
        listFragment.addMessage(message);
        sendAgain(message);
    }

    private void sendAgain(Message message) {
        // retrySendMessage calls this directly because the row is already in the list; only the
        // send and refreshes are repeated.
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Callbacks that arrive once the screen is finishing are dropped so the fragment
                // isn't touched.
                if (isFinishing()) return;
                // Falls back to the app's own failure text when the SDK gives no description.
                ToastUtils.showShortMessage(desc == null || desc.isEmpty() ? getString(R.string.chat_send_failed) : desc);
                listFragment.refreshList();
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                if (!isFinishing()) listFragment.refreshList();
            }
        });
        // Refreshes at once so the row shows the message's status as soon as the send has started.
        listFragment.refreshList();
    }

    private void pickPicture() {
        morePanel.setVisibility(View.GONE);
        // selectedPaths is static, so it is cleared to keep an earlier pick's choices out of this
        // one.
        ImageSelection.selectedPaths.clear();
        startActivityForResult(new Intent(this, MultilPicActivity.class).putExtra("FROM", PICK_PICTURES_FROM), PICK_PICTURE);
    }

    private void takePhoto() {
        morePanel.setVisibility(View.GONE);
        // A time-stamped name keeps each photo apart; FileProvider turns the path into a content
        // uri that the camera app may write to, which the write-permission flag grants.
        photoFile = new File(FileUtil.getCacheFilePath("photo_" + System.currentTimeMillis() + ".jpg"));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortMessage("没有可用的相机");
        }
    }

    private void pickFile() {
        morePanel.setVisibility(View.GONE);
        // CATEGORY_OPENABLE limits the choice to items that can be opened as a stream, which
        // copyToCache needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, PICK_FILE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortMessage("没有可用的文件管理器");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results send nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == PICK_PICTURE && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("img_list");
            // Each picked path becomes its own image message, in the order returned.
            if (paths != null) for (String p : paths) send(new ImageMessage(p));
        } else if (requestCode == TAKE_PHOTO && photoFile != null && photoFile.length() > 0) {
            send(new ImageMessage(photoFile.getAbsolutePath()));
        } else if (requestCode == PICK_FILE && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path == null) ToastUtils.showShortMessage("无法读取该文件");
            else send(new FileMessage(path));
        }
    }

    /** Copies what the uri holds into the cache under its own name; null when it can't be read. */
    private String copyToCache(Uri uri) {
        // A file uri already names a local path, so it is used as is, without copying.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Fallback name, time-stamped so copies don't overwrite each other, used when the provider
        // reports no display name.
        String name = "file_" + System.currentTimeMillis();
        // Only the display name is wanted; a failing query keeps the fallback name.
        try (Cursor c = getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0 && c.getString(i) != null) name = c.getString(i);
            }
        } catch (Exception ignored) {
        }
        File out = new File(FileUtil.getCacheFilePath(name));
        // Both streams close through try-with-resources; any open, read or write failure returns
        // null, which onActivityResult turns into a toast.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream o = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            // Copies in 8 KB blocks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- voice notes ----

    private void toggleVoice() {
        // The record button's visibility is the mode: hidden means typing, so a tap switches to
        // voice and hides the text box, and the reverse.
        boolean voice = recordButton.getVisibility() != View.VISIBLE;
        recordButton.setVisibility(voice ? View.VISIBLE : View.GONE);
        input.setVisibility(voice ? View.GONE : View.VISIBLE);
        voiceToggle.setText(voice ? R.string.chat_keyboard : R.string.chat_voice);
    }

    /** Whether the microphone (and storage for the recording) may be used; else asks for them. */
    private boolean canRecord() {
        // Both permissions are requested together when either is missing; that press then does
        // nothing and the user must press again after granting.
        String[] needed = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, needed, 4);
                return false;
            }
        }
        return true;
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true still claims the gesture, so the up and cancel events come back
                // here.
                if (!canRecord()) return true;
                recorder = new VoiceRecorder(new Handler(Looper.getMainLooper()));
                recorder.start("voice");
                recordButton.setText(R.string.chat_release_to_send);
                return true;
            case MotionEvent.ACTION_UP:
                recordButton.setText(R.string.chat_hold_to_talk);
                if (recorder != null) {
                    // Taken out of the field first, so a new press can start its own recorder
                    // while this one finishes.
                    VoiceRecorder r = recorder;
                    recorder = null;
                    // The one-element array lets the lambda read the length that stop returns. The
                    // lambda only posts to the main thread, and this touch handler runs on it, so
                    // the posted code runs after stop has returned and seconds[0] is set. Example:
                    // stop returns 3, a 3-second voice note is sent; stop returns 0, nothing is
                    // sent and the toast below shows.
                    int[] seconds = {0};
                    seconds[0] = r.stop(() -> handler.post(() -> {
                        if (seconds[0] > 0) send(new VoiceMessage(seconds[0], r.getMp3Path()));
                    }));
                    if (seconds[0] <= 0) ToastUtils.showShortMessage("说话时间太短");
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                recordButton.setText(R.string.chat_hold_to_talk);
                // A cancelled gesture discards the recording and sends nothing.
                if (recorder != null) recorder.cancel();
                recorder = null;
                return true;
            default:
                // Other actions, such as moves, aren't consumed.
                return false;
        }
    }

    // ---- messages that arrive ----

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // The listener receives messages of every conversation; only those whose conversation has
        // this screen's type and peer are shown.
        boolean mine = false;
        for (TIMMessage m : msgs) {
            TIMConversation c = m.getConversation();
            if (c != null && c.getType() == conversation.getType() && c.getPeer().equals(conversation.getPeer())) {
                listFragment.addMessage(MessageFactory.getMessage(m));
                mine = true;
            }
        }
        // One read report is made for the whole batch, and only when something for this chat
        // arrived.
        if (mine) new TIMConversationExt(conversation).setReadMessage(null, null);
        return false;
    }

    // ---- ChatCallBack ----

    @Override
    public void retrySendMessage(Message message) {
        sendAgain(message);
    }

    @Override
    public void onItemLongClick(Message message, CharSequence text, boolean isSelf) {
        // The menu is built per message: copy only when there is text, delete always, and recall
        // only for the user's own successfully sent messages. Example: one's own sent photo offers
        // delete and recall.
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) items.add(getString(R.string.chat_copy));
        items.add(getString(R.string.chat_delete));
        if (isSelf && message.getMessage().status() == TIMMessageStatus.SendSucc) items.add(getString(R.string.chat_revoke));
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), (d, which) -> {
            // Choices are matched by their shown text because positions shift with which items
            // were added; anything that is neither copy nor delete is recall.
            String item = items.get(which);
            if (item.equals(getString(R.string.chat_copy))) {
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("chat", text.toString()));
                ToastUtils.showShortMessage(getString(R.string.chat_copied));
            } else if (item.equals(getString(R.string.chat_delete))) {
                // Removes the message through the SDK, then drops its row.
                new TIMMessageExt(message.getMessage()).remove();
                listFragment.removeMessage(message);
            } else {
                revoke(message);
            }
        }).show();
    }

    void revoke(Message message) {
        new TIMConversationExt(conversation).revokeMessage(message.getMessage(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShortMessage(desc);
            }

            @Override
            public void onSuccess() {
                // The list is redrawn so the row reflects the recall.
                listFragment.refreshList();
            }
        });
    }

    /** The picture large, full screen; a tap closes it. */
    @Override
    public void onImageScreen(View view, List<String> images, int index) {
        if (images.isEmpty()) return;
        // An out-of-range index falls back to the first picture. Example: index 5 with 3 pictures
        // shows the first.
        String image = images.get(index >= 0 && index < images.size() ? index : 0);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView big = new ImageView(this);
        big.setScaleType(ImageView.ScaleType.FIT_CENTER);
        big.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(big);
        Glide.with(this).load(image).into(big);
        dialog.show();
    }

    // ---- OnChatItemClickListener ----

    /** The user's profile (the view's tag is the uid). */
    @Override
    public void onClickUserHead(View view) {
        Object uid = view.getTag();
        // Only a nonzero Integer tag counts as a uid; anything else does nothing.
        if (!(uid instanceof Integer) || (Integer) uid == 0) return;
        // The profile screen is named by a class-name string, so if it can't be started the
        // ActivityNotFoundException below shows a toast.
        Intent intent = new Intent().setClassName(this, "com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity")
                .putExtra("UID", (Integer) uid);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortMessage("暂时无法查看该用户");
        }
    }

    // ---- leaving ----

    /** Keeps an unsent text as the conversation's draft. */
    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when initData finished the screen before these were set.
        if (conversation == null || input == null) return;
        String text = input.getText().toString();
        TIMMessageDraft draft = null;
        // A blank box passes a null draft to setDraft; otherwise the text becomes a single text
        // element.
        if (!text.trim().isEmpty()) {
            draft = new TIMMessageDraft();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            draft.addElem(elem);
        }
        new TIMConversationExt(conversation).setDraft(draft);
    }

    @Override
    protected void onDestroy() {
        // Unregistered so the SDK stops delivering messages to a destroyed screen.
        TIMManager.getInstance().removeMessageListener(this);
        if (recorder != null) recorder.cancel();
        // Cleared only when no newer chat screen has already taken instance.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
