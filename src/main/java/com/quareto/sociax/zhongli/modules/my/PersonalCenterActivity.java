/*
 * Shows a user's profile screen, where the signed-in user can change their own avatar, nickname
 * and tags, or set a remark on another user. onCreate reads the UID extra, and refreshUserInfo
 * then branches: for the signed-in user it fills the views from the cached current user, and for
 * anyone else it hides the edit arrows and fetches that user over the network into
 * showUserProfile. Row clicks start a picker, an editor or a tag activity for a result, and
 * onActivityResult routes each request code on to cropping, uploading or saving. Network writes
 * run on plain threads that post a Message to messageHandler, whose msg.what picks how the JSON
 * reply updates the cached user, the local database, the chat login user and EventBus listeners.
 * loadingDialog is created lazily by whichever method needs it first, and all of them share it.
 */
package com.quareto.sociax.zhongli.modules.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popup.PopupListDialog;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.android.user.ActivityEditInfo;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.temp.CameraHelper;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.t4.unit.UriUtils;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.event.TagChangedEvent;
import com.quareto.sociax.zhongli.modules.info_tag.InfoTagActivity;
import com.quareto.sociax.zhongli.modules.info_tag.InfoTagAllActivity;
import com.quareto.tschat.bean.UpdateName;
import com.quareto.tschat.db.UserSQLiteOp;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.teccent_tim.chat.model.EventUpdateRemark;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.schedulers.Schedulers;

/**
 * 个人资料界面
 */
public class PersonalCenterActivity extends QuaretoAbscractActivity {
    /**
     * Views are injected by ButterKnife.bind in onCreate and stay null until then; the five rl_*
     * rows are also the click targets that onViewClicked switches on.
     */
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.iv_right_2)
    ImageView ivRight2;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.tv_name_word)
    TextView tvNameWord;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_job_word)
    TextView tvJobWord;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_name_right)
    ImageView ivNameRight;
    @BindView(R.id.rl_job)
    RelativeLayout rlJob;
    @BindView(R.id.tv_industry_word)
    TextView tvIndustryWord;
    @BindView(R.id.tv_industry)
    TextView tvIndustry;
    @BindView(R.id.iv_right_job)
    ImageView ivRightJob;
    @BindView(R.id.rl_industry)
    RelativeLayout rlIndustry;
    @BindView(R.id.tv_interested_word)
    TextView tvInterestedWord;
    @BindView(R.id.tv_interested)
    TextView tvInterested;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;
    @BindView(R.id.rl_interested)
    RelativeLayout rlInterested;
    @BindView(R.id.tv_lvl)
    TextView tvLvl;
    /**
     * Display name of the viewed user; it is cleared for other users until loadUser's reply
     * arrives and is filled in showUserProfile.
     */
    @BindView(R.id.user_name_else)
    TextView mUserName;

    /**
     * 待上传的用户头像
     */
    private Bitmap avatarBitmap;
    /**
     * 选择图片相关
     */
    private CameraHelper imagePicker;
    /**
     * 对话框
     */
    private SmallDialog loadingDialog;
    //目标用户id
    private int userId;
    // 拍照后的文件
    private File cameraFile;
    /**
     * Gallery path of the first picked image, handed to imagePicker before cropping.
     */
    private String selectedImagePath;
    // 修改后的用户名
    private String newUserName;
    /**
     * Remark on the viewed user: read in showUserProfile, passed to the editor as its "remark"
     * extra, then overwritten with the edited input before it is sent.
     */
    private String remark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "个人资料";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before refreshUserInfo, because that method writes to the bound views
        // at once.
        ButterKnife.bind(this);
        // A missing extra gives 0, which refreshUserInfo treats as a user that does not exist.
        userId = getIntent().getIntExtra("UID", 0);
        refreshUserInfo();
    }

    /**
     * 刷新用户资料
     */
    private void refreshUserInfo() {
        // With no uid the screen shows a toast and closes before imagePicker or any view is set
        // up.
        if (userId == 0) {
            ToastUtils.showShortMessage("用户不存在");
            finish();
            return;
        }
        // Own profile: everything comes from the cached current user with no request, and the name
        // row is labelled as the nickname.
        if (userId == Quareto.getCurrentUser().getUid()) {
            ModelUser user = Quareto.getCurrentUser();
            Glide.with(this)
                    .load(user.getFace())
                    .placeholder(R.drawable.default_user)
                    .into(ivHeader);

            tvNameWord.setText("昵称");
            tvName.setText("  " + user.getUserName());
            // The level text is set but then hidden, so the signed-in user never sees their own
            // level badge here.
            tvLvl.setText(user.getUser_lvl().getName());
            tvLvl.setVisibility(View.GONE);
            tvName.setTextColor(getResources().getColor(R.color.zhongli_text_black));
            //自己的展示tag
            showTags(tvJob, "job_tag", Quareto.getCurrentUser().getTags());
            showTags(tvIndustry, "industry_tag", Quareto.getCurrentUser().getTags());
            showTags(tvInterested, "interest_tag", Quareto.getCurrentUser().getTags());
        } else {
            // Another user's profile: the name row becomes the remark row, the arrows are hidden,
            // and the rest is filled when loadUser's callback reaches showUserProfile.
            mUserName.setText("");
            tvNameWord.setText("备注");
            ivRight.setVisibility(View.GONE);
            ivRight2.setVisibility(View.GONE);
            ivRightJob.setVisibility(View.GONE);
            ivHeaderRight.setVisibility(View.GONE);
            loadUser(userId);
        }

        // Workers never see the job arrow, which matches onViewClicked refusing job editing to
        // workers.
        if (Quareto.getCurrentUser().isWorker()) {
            ivRightJob.setVisibility(View.GONE);
        }

        // Created after both branches so that the crop and gallery results in onActivityResult can
        // use it, whichever profile is shown.
        imagePicker = new CameraHelper(this);

        // A worker viewing their own profile loses the name arrow, because onViewClicked opens no
        // nickname editor for workers.
        if (userId == Quareto.getCurrentUser().getUid() && Quareto.getCurrentUser().isWorker()) {
            ivNameRight.setVisibility(View.GONE);
        }

    }

    /**
     * 用户资料设置
     */
    public void showUserProfile(ModelUser user) {
        // Kept in the field so that a later tap on the name row can pre-fill the remark editor.
        remark = user.getRemark();
        String userName = user.getUserName();

        // When the viewer is a worker and the viewed user has a leaguer with a non-empty
        // getCustnme, the shown name becomes getScustname, then Config.COMPANY_NAME_MARK, then
        // getCtatname, in place of the user name.
        if (Quareto.getCurrentUser().isWorker() && user.getLeaguer() != null && !TextUtils.isEmpty(user.getLeaguer().getCustnme())) {
            userName = user.getLeaguer().getScustname() + Config.COMPANY_NAME_MARK + user.getLeaguer().getCtatname();
        }
        mUserName.setText(userName);
        Glide.with(this)
                .load(user.getFace())
                .placeholder(R.drawable.default_user)
                .into(ivHeader);
        // An empty remark shows the placeholder in hint gray; otherwise the remark is shown in
        // black after two spaces of padding.
        tvName.setText(TextUtils.isEmpty(user.getRemark()) ? "  添加备注" : "  " + user.getRemark());
        tvName.setTextColor(getResources().getColor(TextUtils.isEmpty(user.getRemark()) ? R.color.zhongli_hint_gray : R.color.zhongli_text_black));
        // The level badge is shown only when a level exists and its name is non-empty; otherwise
        // it is hidden.
        if (user.getUser_lvl() != null && !TextUtils.isEmpty(user.getUser_lvl().getName())) {
            tvLvl.setText(user.getUser_lvl().getName());
            tvLvl.setVisibility(View.VISIBLE);
        } else {
            tvLvl.setVisibility(View.GONE);
        }

        showTags(tvJob, "job_tag", user.getTags());
        showTags(tvIndustry, "industry_tag", user.getTags());
        showTags(tvInterested, "interest_tag", user.getTags());
    }

    /**
     * 标签回显
     */
    private void showTags(TextView tv, String keyUserType, Map<String, TagBean> tags) {
        // Observable.just with no scheduler runs the map and subscribe steps at once on the
        // calling thread, which lets the subscriber write to the TextView. For "job_tag" the list
        // is the group's direct children; for the other keys it is the children of each child,
        // flattened. For example, interest categories holding [A, B] and [C] give the list A, B,
        // C.
        Observable.just(tags)
            .map(t -> {
                if (keyUserType.equals("job_tag")) {
                    if (t.get(keyUserType).getChild() == null) {
                        return new ArrayList<TagBean>();
                    }
                    return t.get(keyUserType).getChild();
                } else {
                    List<TagBean> childs = new ArrayList<TagBean>();
                    if (t.get(keyUserType).getChild() != null) {
                        for (int i = 0; i < t.get(keyUserType).getChild().size(); i++) {
                            childs.addAll(t.get(keyUserType).getChild().get(i).getChild());
                        }
                    }
                    return childs;
                }
            })
            .subscribe(list -> {
                // Titles are joined with ", " and no trailing separator, so A, B, C becomes "A, B,
                // C"; an empty list clears the row.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getTitle());
                    if (i < list.size() - 1) {
                        sb.append(", ");
                    }
                }
                tv.setText(sb);
            });
    }

    /**
     * Each branch first checks that the profile is the signed-in user's own, except the name row,
     * which edits the remark when the profile belongs to someone else.
     */
    @OnClick({R.id.rl_header, R.id.rl_name, R.id.rl_job, R.id.rl_industry, R.id.rl_interested})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_header://头像
                // Only the signed-in user may change the avatar; taps on another user's header do
                // nothing.
                if (userId == Quareto.getCurrentUser().getUid()) {
                    showPhotoChooser();
                }
                break;
            case R.id.rl_name: {
                ModelUser user = Quareto.getCurrentUser();
                //自己
                if (userId == user.getUid()) {
                    //工程师不允许自己修改用户名
                    if (!user.isWorker()) {
                        // editTitle is a static field that the editor reads, so it must be set
                        // before the activity starts; the request code equals the type so that
                        // onActivityResult can switch on it.
                        ActivityEditInfo.editTitle = "修改昵称";
                        Intent intent = new Intent(PersonalCenterActivity.this, ActivityEditInfo.class);
                        intent.putExtra("type", ActivityEditInfo.TYPE_NAME);
                        startActivityForResult(intent, ActivityEditInfo.TYPE_NAME);
                    }
                } else {//别人，修改备注
                    ActivityEditInfo.editTitle = "修改备注";
                    Intent intent = new Intent(PersonalCenterActivity.this, ActivityEditInfo.class);
                    intent.putExtra("type", ActivityEditInfo.TYPE_REMARK);
                    // The uid and the current remark go along so the editor can target this user
                    // and pre-fill the old text.
                    intent.putExtra("uid", userId);
                    intent.putExtra("remark", remark);
                    startActivityForResult(intent, ActivityEditInfo.TYPE_REMARK);
                }

            }
            break;
            case R.id.rl_job://职位
                // All three tag editors share request code 10, so any tag result redraws all three
                // rows.
                if (userId == Quareto.getCurrentUser().getUid() && !Quareto.getCurrentUser().isWorker()) {
                    startActivityForResult(new Intent(this, InfoTagActivity.class)
                        .putExtra("type", "job_tag"), 10);
                }
                break;
            case R.id.rl_industry://行业
                if (userId == Quareto.getCurrentUser().getUid()) {
                    startActivityForResult(new Intent(this, InfoTagActivity.class)
                        .putExtra("type", "industry_tag"), 10);
                }
                break;
            case R.id.rl_interested://兴趣
                if (userId == Quareto.getCurrentUser().getUid()) {
                    startActivityForResult(new Intent(this, InfoTagAllActivity.class)
                        .putExtra("type", "interest_tag"), 10);
                }
                break;
        }
    }

    /**
     * 选择图片对话框
     */
    private void showPhotoChooser() {
        // The click positions follow the order of the menu.add calls below: 0 is gallery, 1 is
        // camera, and anything else dismisses. Reordering the menu changes what each item does.
        PopupListDialog.Builder builder = new PopupListDialog.Builder(this);
        builder.setOnItemClickListener((menu, v, position, id) -> {
            if (position == 0) {//本地图片
                // Single-select gallery with the in-picker camera turned off; the result comes
                // back under request code 156.
                Intent am = new Intent(this, MultiImageSelectorActivity.class);
                am.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                am.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                am.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, new ArrayList<>());
                this.startActivityForResult(am, 156);
            } else if (position == 1) {
                openCamera();
            } else {
                builder.dismiss();
            }
        });
        List<String> menu = new ArrayList<>();
        menu.add("本地图片");
        menu.add("相机拍照");
        menu.add("取消");
        builder.createDialog(menu);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Capture needs external storage; without it the user gets a toast and no camera intent is
        // sent.
        if (!UnitSociax.isExitsSdcard()) {
            ToastUtils.showShortMessage("SD卡不存在，不能拍照");
            return;
        }
        // The cache directory is created on first use so that the file below can be written into
        // it.
        cameraFile = new File(Environment.getExternalStorageDirectory(),
            "quareto/image_cache");
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        // A millisecond timestamp gives each capture its own file name. The file is kept in
        // cameraFile because the camera writes to EXTRA_OUTPUT, and the TAKE_PHOTO result has to
        // find the image from this field.
        cameraFile = new File(cameraFile, System.currentTimeMillis()
            + ".jpg");
        Intent intent = new Intent(
            MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(cameraFile));
        startActivityForResult(intent,
            CameraHelper.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so any cancelled or failed result is dropped without
        // feedback.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Tags are re-read from the cached current user, and TagChangedEvent tells
                    // other screens that the tags changed.
                    case 10:
                        //刷新用户资料
                        showTags(tvJob, "job_tag", Quareto.getCurrentUser().getTags());
                        showTags(tvIndustry, "industry_tag", Quareto.getCurrentUser().getTags());
                        showTags(tvInterested, "interest_tag", Quareto.getCurrentUser().getTags());
                        EventBus.getDefault().post(new TagChangedEvent());
                        break;
                    case 156: //本地相册
                        List<String> path = data
                            .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                        // Only the first returned path is used; an empty or missing list skips
                        // cropping.
                        if (path != null && path.size() > 0) {
                            selectedImagePath = path.get(0);
                            imagePicker.setImagePath(selectedImagePath);
                            imagePicker.startCrop(UriUtils.pathToUri(this, selectedImagePath), 0, 0);
                        }
                        break;
                    case CameraHelper.TAKE_PHOTO: { //拍照头像
                        // If the capture file is missing, nothing is cropped or uploaded.
                        if (cameraFile == null || !cameraFile.exists()) {

                            return;
                        }
                        String path1 = cameraFile.getAbsolutePath();
                        imagePicker.setImagePath(path1);
                        imagePicker.startCrop(Uri.fromFile(new File(path1)), 0, 0);
                    }
                    break;
                    // The cropped image is loaded into avatarBitmap, which both uploadAvatar and
                    // the handler's avatar branch read, so it has to stay set until message 11 is
                    // handled.
                    case CameraHelper.REQUEST_CROP: { // 裁剪头像
                        if (TextUtils.isEmpty(imagePicker
                            .getCropPath())) {

                            return;
                        }
                        //TODO risk of exceed memory
                        avatarBitmap = imagePicker.loadBitmap(imagePicker
                            .getCropPath());

                        uploadAvatar();
                    }
                    break;
                    case ActivityEditInfo.TYPE_NAME:// 返回修改用户名请求
                        // newUserName is kept in a field because the handler applies it only after
                        // the server accepts it; empty input is dropped without a request.
                        newUserName = data.getStringExtra("input");
                        if (!TextUtils.isEmpty(newUserName)) {
                            submitField(ActivityEditInfo.TYPE_NAME, newUserName);
                        }

                        break;
                    case ActivityEditInfo.TYPE_REMARK:
                        // Unlike the nickname, an empty remark is still sent. If setRemark throws,
                        // obj stays false, and String.valueOf(false) is "false", so new
                        // JSONObject("false") in the handler throws and the "操作失败" toast appears.
                        remark = data.getStringExtra("input");
                        new Thread(() -> {
                            Quareto application = (Quareto) getApplication();
                            Message msg = messageHandler.obtainMessage();
                            msg.what = ActivityEditInfo.TYPE_REMARK;
                            Object object = false;
                            try {
                                object = new Api.ContactListApi().setRemark(remark, userId + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                            msg.obj = object;
                            messageHandler.sendMessage(msg);
                        }).start();
                        break;
                }
                break;

        }
    }

    /**
     * 加载目标用户
     *
     * @param uid 用户id
     */
    private void loadUser(int uid) {
        // The dialog is reused afterwards, so its text is whichever message created it first;
        // after a load, later uploads also show "加载中...".
        if (loadingDialog == null) {
            loadingDialog = new SmallDialog(PersonalCenterActivity.this, "加载中...");
        }

        loadingDialog.show();

        // The request carries the target uid plus the current session tokens from HttpRequest.
        ModelUser user = new ModelUser();
        user.setUid(uid);
        user.setToken(HttpRequest.getToken());
        user.setSecretToken(HttpRequest.getSecretToken());
        new Api.ContactListApi().getUserInfo(user, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                // The reply is cast to a list of users, and only its first element is shown.
                ModelUser userTemp = ((List<ModelUser>) obj).get(0);
                showUserProfile(userTemp);
            }

            @Override
            public void onError(Object obj) {
                // On failure the error is logged and a network-failure toast is shown; the fields
                // stay blank.
                Log.e("PersonalCenterActivity", "onError(): " + obj);
                loadingDialog.dismiss();
                ToastUtils.showShortResource(R.string.net_fail);
            }
        });
    }

    /**
     * 提交字段
     */
    private void submitField(final int code, final String newString) {


        // code does two jobs: it is the field type for saveUserInfo and it is msg.what, which
        // routes the reply to the matching handler branch (TYPE_NAME here).
        if (loadingDialog == null) {
            loadingDialog = new SmallDialog(this, "上传中...");
        }
        loadingDialog.show();

        new Thread(() -> {
            Quareto application = (Quareto) getApplication();
            Message msg = messageHandler.obtainMessage();
            msg.what = code;
            // obj stays false if saveUserInfo throws, which the handler turns into a JSONException
            // and an "操作失败" toast.
            Object object = false;
            try {
                object = application.getUsersApi().saveUserInfo(
                    code, newString, null);
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
            }
            msg.obj = object;
            messageHandler.sendMessage(msg);
        }).start();
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        if (loadingDialog == null) {
            loadingDialog = new SmallDialog(this, "上传中...");
        }
        loadingDialog.show();

        new Thread(() -> {
            Quareto application = ((Quareto) getApplication());
            Message msg = messageHandler.obtainMessage();
            // 11 is the what value that the handler's avatar branch matches.
            msg.what = 11;
            Object object = false;
            // get the path of head image
            File avatarFile = new File(imagePicker
                .getCropPath().replace("file://", ""));
            try {
                object = application.getPhotoApi().uploadFace(avatarBitmap, avatarFile);
            } catch (ApiException e) {
                e.printStackTrace();
                loadingDialog.dismiss();
            } finally {
                // Sent in finally so that the handler runs, and its final dismiss fires, even
                // after an ApiException; the false obj then leads to the upload_false toast.
                msg.obj = object;
                messageHandler.sendMessage(msg);
                // deleteOnExit marks the cropped file for removal only when the VM exits, not now.
                avatarFile.deleteOnExit();
            }

        }).start();
    }

    /**
     * 消息句柄
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 11) {
                    JSONObject json = new JSONObject(String
                        .valueOf(msg.obj));
                    // Status 0 means the upload failed; any other status is taken as success and
                    // data.big is read as the new avatar URL.
                    switch (json.getInt("status")) {
                        case 0:
                            ToastUtils.showShortMessage("更换头像失败");
                            break;
                        default:
                            String newHeadUrl = json.getJSONObject("data").getString("big");
                            // The new URL goes into the user database, the cached current user and
                            // the chat login user, and the current user is posted on EventBus so
                            // other screens can refresh.
                            ModelUser sendUser = Quareto.getCurrentUser();
                            sendUser.setFace(newHeadUrl);
                            Quareto context = (Quareto) getApplicationContext();
                            Quareto.getUserSql().updateUserFace(sendUser);
                            Quareto.getCurrentUser().setFace(newHeadUrl);
                            TimChatManager.getLoginUser().setUserFace(newHeadUrl);
                            //更新主页信息
                            EventBus.getDefault().post(Quareto.getCurrentUser());
                            // The local avatarBitmap is shown at once as circle-cropped PNG bytes
                            // instead of downloading newHeadUrl.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] avatarBytes = baos.toByteArray();
                            Glide.with(Quareto.getContext())
                                .load(avatarBytes)
                                .transform(new GlideCircleTransform(Quareto.getContext()))
                                .into(ivHeader);
                            // syncUserInfo runs on a new thread and its result comes back on the
                            // main thread; onError is empty, so a failed sync shows nothing.
                            Observable.create(observer -> {
                                try {
                                    observer.onNext(new Api.ContactListApi().syncUserInfo());
                                } catch (ApiException e) {
                                    observer.onError(e);
                                } catch (OnErrorNotImplementedException e) {
                                    observer.onError(e);
                                } finally {
                                    observer.onCompleted();
                                }
                            }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleResult((String) o);
                                    }

                                    private void handleResult(String o) {

                                    }
                                });
                            break;
                    }
                } else if (msg.what == ActivityEditInfo.TYPE_REMARK) {
                    JSONObject json = new JSONObject(String
                        .valueOf(msg.obj));
                    // Status 1 is the only success value here. On success an EventUpdateRemark
                    // goes out for other screens, and an empty remark leaves two spaces shown in
                    // hint gray.
                    if (json.getInt("status") == 1) {
                        EventBus.getDefault().post(new EventUpdateRemark(userId, remark));
                        tvName.setText("  " + remark);
                        tvName.setTextColor(getResources().getColor(TextUtils.isEmpty(remark) ? R.color.zhongli_hint_gray : R.color.zhongli_text_black));
                        ToastUtils.showShortMessage(json.optString("msg"));
                    } else {
                        ToastUtils.showShortMessage(json.optString("msg"));
                    }

                }
                else if (msg.what == ActivityEditInfo.TYPE_NAME) {

                    JSONObject json = new JSONObject(String
                        .valueOf(msg.obj));
                    // Status 0 is failure; any other status applies newUserName to the cached
                    // user, both user tables and the chat login user before the events are posted.
                    if (json.getInt("status") == 0) {
                        ToastUtils.showShortMessage(json.optString("msg"));
                    } else {
                        // update user info
                        ModelUser user = Quareto.getCurrentUser();
                        user.setUserName(newUserName);
                        tvName.setText("  " + newUserName);
                        tvName.setTextColor(getResources().getColor(R.color.zhongli_text_black));
                        Quareto.getUserSql().updateUser(user);
                        Quareto.getCurrentUser().setUserName(newUserName);
                        Quareto.getUserSql().setUserLogout(Quareto.getCurrentUser());
                        TimChatManager.getLoginUser().setUserName(newUserName);
                        ToastUtils.showShortMessage(json.optString("msg"));

                        //刷新
                        UserSQLiteOp.updateUserName(newUserName, user.getUid());
                        // userId equals the signed-in uid here, so listeners for remark updates
                        // also learn the new nickname.
                        EventBus.getDefault().post(new EventUpdateRemark(userId, newUserName));

                        //这个名字变了也要通知更新
                        UpdateName updateName = new UpdateName(newUserName, null, user.getUid(), true);
                        EventBus.getDefault().post(updateName);
                    }
                    loadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (msg.what != ActivityEditInfo.TYPE_REMARK && msg.what != ActivityEditInfo.TYPE_NAME) {
                    ToastUtils.showShortResource(R.string.upload_false);
                } else {
                    ToastUtils.showShortMessage("操作失败");
                }
            }
            // Runs after every handled message, whether the JSON parsed or not, so the shared
            // dialog closes once each reply has been processed.
            loadingDialog.dismiss();
        }

    };
}
