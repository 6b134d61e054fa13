/*
 * Screen for writing a group message from text plus images taken with the camera (request 107) or
 * picked from the gallery (request 214). Image paths live in imagePaths, which the thumbnail
 * adapter shows directly, so every change is followed by notifyDataSetChanged. The title's Next
 * text is enabled only while there is text or at least one image, and Next sends both to
 * SelectContactActivity. An emoji panel and the soft keyboard take turns, tracked by faceHidden.
 * EventBus events close the screen or remove an image; registration in initViews is paired with
 * unregistration in onDestroy.
 */
package com.quareto.sociax.zhongli.modules.contact.edit_msg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.img.PhotoActivity;
import com.quareto.sociax.t4.model.EventBusCloseEdit;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.ListFaceView;
import com.quareto.sociax.zhongli.base.BaseNormalActivity;
import com.quareto.sociax.zhongli.modules.contact.SelectContactActivity;
import com.quareto.sociax.zhongli.ui.SimpleTextWatcher;
import com.quareto.sociax.zhongli.ui.SpacingItemDecoration;
import com.quareto.tschat.popup.PopupListDialog;
import com.quareto.tschat.util.ScreenUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息编辑发送界面
 */

public class EditMsgActivity extends BaseNormalActivity {
    /**
     * Set just before the camera intent starts. The 107 result reads it back, so it always points
     * at the latest photo target. Kept in the saved state, as the screen may be re-created while
     * the camera is open.
     */
    private File cameraFile;
    /**
     * The adapter holds this same list instance, so adding or removing paths here and then
     * notifying is how the thumbnails update.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Kept as a field so result handling, the delete button and EventBus handlers can call
     * notifyDataSetChanged.
     */
    private RecyclerView.Adapter adapter;
    /**
     * True while the keyboard, not the emoji panel, is the active input.
     */
    private boolean faceHidden = true;
    @BindView(R.id.cl_all)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.et_msg)
    EditText mEtMsg;
    @BindView(R.id.imgs)
    RecyclerView mImgs;
    @BindView(R.id.img_camera)
    ImageView mImgCamera;
    @BindView(R.id.img_face)
    ImageView mImgFace;
    @BindView(R.id.face_view)
    ListFaceView mFaceView;
    /**
     * Assigned in createTitle; every Next enable check reads it.
     */
    private TextView rightText;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Restores the pending camera target after re-creation, before any camera result can
        // arrive.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        EventBus.getDefault().register(this);
        // Binds the emoji panel to the message input so chosen faces are written into mEtMsg.
        mFaceView.initSmileView(mEtMsg);
        // The adapter takes imagePaths itself, not a copy.
        mImgs.setAdapter(adapter = new CommonAdapter<String>(this,
                R.layout.zhongli_single_image_item, imagePaths) {
            @Override
            protected void convert(ViewHolder holder, String data, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                Glide.with(imageView.getContext()).load(data).centerCrop().into(imageView);
                holder.setVisible(R.id.delete, true);
                imageView.setOnClickListener(v -> {
                    // Passes the whole path list and the tapped index to PhotoActivity under
                    // "data" and "ID", with request code 169.
                    Intent intent = new Intent(v.getContext(), PhotoActivity.class);
                    intent.putExtra("data", (Serializable) imagePaths);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 169);
                });
                // 删除图片
                holder.setOnClickListener(R.id.delete, v -> {
                    // Clears every path, not just this thumbnail's, then shows the camera button
                    // again; with empty text Next becomes disabled.
                    imagePaths.clear();
                    adapter.notifyDataSetChanged();
                    mImgCamera.setVisibility(View.VISIBLE);
                    rightText.setEnabled(!TextUtils.isEmpty(mEtMsg.getText()) || !imagePaths.isEmpty());
                });
            }
        });
        mImgs.addItemDecoration(new SpacingItemDecoration(0,
                0, 0, 0));
        // Thumbnails run in one horizontal row.
        mImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zhongli_edit_msg_layout;
    }

    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        // Tapping the background or the input switches back from the emoji panel to the keyboard.
        mConstraintLayout.setOnClickListener(v -> {
            showKeyboardAndHideFace(v);
        });
        mEtMsg.setOnClickListener(v -> {
            showKeyboardAndHideFace(v);
        });
        mEtMsg.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Next stays enabled while text or an image exists, e.g. empty text with one image
                // is enabled, and empty text with no image is disabled.
                rightText.setEnabled(!TextUtils.isEmpty(s) || !imagePaths.isEmpty());
            }
        });
    }

    @Override
    protected void initContentViews() {

    }

    @Override
    protected CustomTitle createTitle() {
        CustomTitle title = new LeftAndRightTitle(R.mipmap.ico_return, getString(cn.sharesdk.R.string.ssdk_sms_btn_next), this).addTitleDivider();
        rightText = title.getRightText();
        int color = getResources().getColor(R.color.zhongli_text_color_blue);
        // The enabled and disabled states use the same blue.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}},
                new int[]{color, color});
        rightText.setTextColor(colorStateList);
        // Starts disabled because the screen opens with no text and no images.
        rightText.setEnabled(false);
        return title;
    }

    @Override
    public String getTitleText() {
        return "群发消息";
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        // Sends the image paths under "paths" and the current text under "text"; this screen stays
        // open.
        return v -> {
            Intent intent = new Intent(v.getContext(), SelectContactActivity.class);
            intent.putExtra("paths", (Serializable) imagePaths);
            intent.putExtra("text", mEtMsg.getText().toString());
            startActivity(intent);
        };
    }

    @OnClick({R.id.img_camera, R.id.img_face})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 选择拍照和相册图片
            case R.id.img_camera: {
                // 隐藏软键盘
                UnitSociax.hideSoftKeyboard(this, mEtMsg);
                // The keyboard is hidden before the image source dialog opens.
                showImageSourceDialog(view);

            }
            break;
            case R.id.img_face: {
                // Toggles input modes: the panel appears 100 ms after the call and the keyboard is
                // hidden, or the panel hides and the keyboard returns; the icon shows which mode a
                // tap will switch to.
                if (this.faceHidden) {
                    // 显示表情
                    mFaceView.postDelayed(() -> {
                        mFaceView.setVisibility(View.VISIBLE);
                    }, 100);
                    this.faceHidden = false;
                    mImgFace.setImageResource(R.drawable.key_bar);
                    UnitSociax.hideSoftKeyboard(this, mEtMsg);
                } else {
                    // 隐藏表情键盘
                    mFaceView.setVisibility(View.GONE);
                    this.faceHidden = true;
                    UnitSociax.showSoftKeyborad(this, mEtMsg);
                    mImgFace.setImageResource(R.drawable.selector_face_bar);
                }
            }
            break;
        }
    }

    /**
     * 图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled or failed results fall to the outer default and
        // change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 107: {
                        // The path is added only if the camera actually wrote the file that
                        // cameraFile points to.
                        if (cameraFile != null && cameraFile.exists()) {
                            imagePaths.add(cameraFile.getAbsolutePath());
                            adapter.notifyDataSetChanged();
                            mImgCamera.setVisibility(View.GONE);
                            // Same rule as the text watcher, written as "not both text and images
                            // empty".
                            rightText.setEnabled(!(TextUtils.isEmpty(mEtMsg.getText()) && imagePaths.isEmpty()));
                        }
                    }
                    break;
                    case 214:{
                        ArrayList<String> images = data
                                .getStringArrayListExtra("select_result");
                        boolean isOriginal = data.getBooleanExtra(
                                "select_original", false);
                        // Adds the picker's selected paths, then hides the camera button and
                        // re-checks Next as the camera branch does.
                        imagePaths.addAll(images);
                        adapter.notifyDataSetChanged();
                        mImgCamera.setVisibility(View.GONE);
                        rightText.setEnabled(!(TextUtils.isEmpty(mEtMsg.getText()) && imagePaths.isEmpty()));

                    }
                    default:
                        break;

                }

            }
            break;
            default:
                break;
        }

    }

    /**
     * 图片源选择弹窗
     */
    private void showImageSourceDialog(View v) {
        // Position 0 opens the gallery picker, position 1 the camera, and any other row (Cancel)
        // dismisses the dialog.
        PopupListDialog.PopupListDialogBuilder builder = new PopupListDialog.PopupListDialogBuilder(v.getContext());
        builder.setItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // 本地图片
                Intent intent = new Intent(v.getContext(), MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", false);
                // max_select_count 1 limits the gallery picker to one image; show_camera false
                // keeps its own camera entry hidden.
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                intent.putStringArrayListExtra("default_list", new ArrayList<>());
                startActivityForResult(intent, 214);
            } else if (position == 1) {
                // 相机拍照
                if (ScreenUtil.isSdCardAvailable()) {
                    // Photos go under quareto/image_cache on external storage, named by the
                    // current millis, e.g. 1700000000000.jpg.
                    this.cameraFile = new File(Environment.getExternalStorageDirectory(), "quareto" + "/" + "image_cache");
                    // Creates the cache directory so the camera has a place to write the file.
                    if (!this.cameraFile.exists()) {
                        this.cameraFile.mkdirs();
                    }
                    // cameraFile is re-pointed from the directory to a new file inside it, and
                    // onActivityResult reads this file back for request 107.
                    this.cameraFile = new File(this.cameraFile, System.currentTimeMillis() + ".jpg");
                    startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", Uri.fromFile(this.cameraFile)), 107);
                } else {
                    // Without external storage no file can be prepared, so the camera is not
                    // started.
                    Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
                }
            } else {
                builder.dismiss();
            }
        });
        List<String> data = new ArrayList<String>();
        data.add("本地图片");
        data.add("相机拍照");
        data.add("取消");
        builder.create(data);
    }


    /**
     * 显示键盘并隐藏表情面板
     */
    private void showKeyboardAndHideFace(View v) {
        // Resets to keyboard mode: the panel hides, faceHidden becomes true and the face icon
        // returns.
        mFaceView.setVisibility(View.GONE);
        this.faceHidden = true;
        mImgFace.setImageResource(R.drawable.face_bar);
        // Focusability is set before requestFocus so the input can take focus and the keyboard can
        // attach to it.
        mEtMsg.setFocusable(true);
        mEtMsg.setFocusableInTouchMode(true);
        mEtMsg.requestFocus();
        mEtMsg.findFocus();
        UnitSociax.showSoftKeyborad(this, mEtMsg);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 消息关闭
     */
    @Subscribe
    public void closeThis(EventBusCloseEdit msg) {
        // Any posted EventBusCloseEdit finishes this screen.
        finish();
    }

    @Subscribe
    public void receiveDeleteImage(EventBusModel model) {
        // Type 1 carries a path to drop; remove takes out the first matching entry, and a path not
        // in the list changes nothing except showing the camera button and re-checking Next.
        if (model.getType() == 1) {
            String data = model.getData();
            imagePaths.remove(data);
            adapter.notifyDataSetChanged();
            mImgCamera.setVisibility(View.VISIBLE);
            rightText.setEnabled(!TextUtils.isEmpty(mEtMsg.getText()) || !imagePaths.isEmpty());
        }
    }


}
