/*
 * Hosts a form for submitting a verification request. It reads a verification type and an optional
 * earlier submission from arguments or from setData, switches labels and the organization field by
 * type id, and prefills fields from the earlier submission only when its group id matches.
 * Attachments live in two lists: attachList feeds the grid and holds both server attachments and
 * local images, while selectedImagePaths holds only local paths still to upload. Images come from
 * the camera or a multi-image selector through onActivityResult, and the preview can delete them
 * through an event-bus message. On submit, input is validated, any local images are uploaded
 * first, and the returned ids are joined with existing ids before the verify request is sent.
 */
package com.quareto.sociax.t4.android.verify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import chailease.news.R;

import com.quareto.sociax.api.SociaxApi;
import com.quareto.sociax.constant.Verify;
import com.quareto.sociax.t4.android.popup.PopupListDialog;
import com.quareto.sociax.t4.android.img.PhotoActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.model.ModelAttach;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.VerifyDetails;
import com.quareto.sociax.t4.model.VerifyModel;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.base.BaseFragment;
import com.quareto.sociax.thinksnsbase.utils.TintManager;
import com.quareto.sociax.thinksnsbase.utils.WordCount;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyFragment extends BaseFragment {
    @BindView(R.id.ll_verify_classify)
    LinearLayout mLlVerifyClassify;
    @BindView(R.id.tv_verify_classify)
    TextView mTvVerifyClassify;
    //用户提交的认证信息
    @BindView(R.id.ll_organization_name)
    LinearLayout mLlOrganizationName;//企业认证用户（标识）
    @BindView(R.id.et_organization_name)
    EditText mEtOrganizationName;
    @BindView(R.id.tv_key_name)
    TextView mTvKeyName;
    @BindView(R.id.et_manager_name)
    EditText mEtMangerName;
    @BindView(R.id.et_identify_id)
    EditText mEtIdentityId;
    @BindView(R.id.et_contact)
    EditText mEtContact;
    @BindView(R.id.et_extra)
    EditText mEtExtra;
    @BindView(R.id.ll_identity_card_dec)
    LinearLayout mLlCardDec;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;

    //有带描述附件的容器
    @BindView(R.id.ll_attach_container)
    LinearLayout mLlAttachContainer;
    @BindView(R.id.gv_attach)
    GridView mGvAttach;

    @BindView(R.id.btn_action)
    Button mBtnAction;// 操作按钮（提交）

    @BindView(R.id.tv_verify_attach_dec)
    TextView mTvAttachDec;

    /**
     * Parsed from the model's verify id; the value 6 switches the form to the organization layout
     * and adds the organization-name check.
     */
    private int verifyId;
    private VerifyModel verifyModel;//认证的数据
    private VerifyDetails details;//用户已提交过得认证数据
    /**
     * Built only when the model has child categories and stays null otherwise, which onClick
     * checks before showing it.
     */
    private VerifyTypePopupWindow verifyTypePopup;
    private SmallDialog progressDialog;

    /**
     * Grid contents: attachments from an earlier submission plus newly picked local images. Its
     * size also gives the position of the trailing add cell.
     */
    private List<ModelAttach> attachList;
    /**
     * Local image paths not yet uploaded. A path is added together with its attachList entry and
     * removed together with it on delete.
     */
    private List<String> selectedImagePaths;
    /**
     * Category sent with the form. It is set to the first child, replaced by the earlier
     * submission's category, then by any popup pick.
     */
    private VerifyModel selectedCategory;
    private AttachGridAdapter attachAdapter;

    /**
     * Camera output target, kept between openCamera and the result for request code 155.
     */
    private File cameraImageFile;

    private boolean fromPhotoPreview = false;// 从图片预览回来

    /**
     * Null arguments are simply left out of the bundle, so readArguments reads null for them.
     */
    public static VerifyFragment newInstance(VerifyDetails details, VerifyModel model) {
        VerifyFragment f = new VerifyFragment();
        Bundle bundle = new Bundle();
        if (model != null) bundle.putSerializable("data", model);
        if (details != null) bundle.putSerializable("detail", details);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here means deletions are only taken while the preview opened from this
        // form is in front.
        fromPhotoPreview = false;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        if (getArguments() != null) {
            verifyModel = (VerifyModel) getArguments().getSerializable("data");
            // parseInt throws NumberFormatException if the id is not numeric.
            if (verifyModel != null) verifyId = Integer.parseInt(verifyModel.getVerify_id());
            details = (VerifyDetails) getArguments().getSerializable("detail");
            // An earlier submission for another group is dropped so it never prefills this form.
            if (details != null && details.getUsergroup_id() != verifyId) {
                details = null;
            }
        }
    }

    @Override
    public void initViews(View view) {
        TintManager.setTint(R.color.themeColor, mIvCamera.getDrawable());

        // Created only once, so setData, which clears these lists and calls initViews again, keeps
        // using the same instances.
        if (attachList == null) attachList = new ArrayList<>();
        if (selectedImagePaths == null) selectedImagePaths = new ArrayList<>();
        if (verifyId == 6) {// 企业认证
            mLlOrganizationName.setVisibility(View.VISIBLE);
            mTvKeyName.setText(R.string.key_manager_name);
            mEtMangerName.setHint(R.string.hint_manager_name);
            mTvAttachDec.setHint(R.string.hint_verify_attach_organization);
        } else {
            mLlOrganizationName.setVisibility(View.GONE);
            mTvKeyName.setText(R.string.key_real_name);
            mEtMangerName.setHint(R.string.hint_real_name);
            mTvAttachDec.setHint(R.string.hint_verify_attach_other);
        }

        // Categories appear only when the model has children. The first child is preselected, so
        // on a fresh form the category text is not empty.
        if (verifyModel != null && !verifyModel.getChild().isEmpty()) {
            showVerifyTypePopup(verifyModel.getChild());
            mLlVerifyClassify.setVisibility(View.VISIBLE);
            selectedCategory = verifyModel.getChild().get(0);
            mTvVerifyClassify.setText(selectedCategory.getTitle());
        } else {
            mLlVerifyClassify.setVisibility(View.GONE);
            selectedCategory = null;
        }

        // The saved category replaces the default. The saved attachments carry server ids and no
        // local path, so submit reuses their ids without uploading them.
        if (details != null) {
            if (details.getUser_verified_category() != null) {
                selectedCategory = details.getUser_verified_category();
            }
            attachList.addAll(details.getAttach_id());
        }

        if (progressDialog == null) {
            progressDialog = new SmallDialog(getActivity(), getString(R.string.progress_committing));
        }

        attachAdapter = new AttachGridAdapter(getActivity(), mGvAttach);
        mGvAttach.setAdapter(attachAdapter);
        attachAdapter.setAttachList(attachList);

        // With no attachments, the card description is shown instead of the grid.
        setAttachVisible(!attachList.isEmpty());
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Fills the form fields from the matching earlier submission, if there is one.
        fillDetails(details);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // 120 is handed to WordCount. Whenever it reports an overflow, the overflow count is
        // formatted into a toast.
        WordCount wordCount = new WordCount(mEtExtra, 120, false);
        wordCount.setTextChangeListener(new WordCount.TextChangeListener() {
            @Override
            public void textOverCount(int overCount) {
                ToastUtils.showShortMessage(
                        String.format(getString(R.string.format_out_of_content_length), overCount)
                );
            }

            @Override
            public void textChange(Editable s) {
            }
        });
        mEtExtra.addTextChangedListener(wordCount);

        mIvCamera.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mTvVerifyClassify.setOnClickListener(this);
        mTvAttachDec.setOnClickListener(this);
        mGvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has one cell past the last attachment, and tapping it opens the
                // chooser. With three attachments, position 3 is that cell and positions 0 to 2
                // open the preview.
                if (position == attachList.size()) {// 拍摄或选择图片
                    showAttachChooser();
                } else {// 查看大图
                    // Lets receiveDeleteImage act on deletions made in the preview until onResume
                    // clears the flag.
                    fromPhotoPreview = true;
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("ID", position);
                    // The preview receives every image URL, local paths and server URLs alike, and
                    // starts at the tapped index.
                    List<String> imageUrls = new ArrayList<>();
                    for (ModelAttach attach : attachList) {
                        imageUrls.add(attach.getImage_url());
                    }
                    intent.putStringArrayListExtra("data", (ArrayList<String>) imageUrls);
                    startActivityForResult(intent, 169);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_camera:
            case R.id.tv_verify_attach_dec://添加附件
                showAttachChooser();
                break;
            case R.id.btn_action:// 提交认证
                // Nothing is sent until every required field passes; validateInput toasts the
                // first one that is missing.
                if (validateInput()) {
                    submitVerify(collectDetails());
                }
                break;
            case R.id.tv_verify_classify:
                // The popup is anchored to the submit button. The tap does nothing when there are
                // no categories.
                if (verifyTypePopup != null) verifyTypePopup.showPopup(mBtnAction, Gravity.BOTTOM);
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in form order and return at the first empty field, so only one toast appears.
        if (mLlVerifyClassify.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mTvVerifyClassify.getText())) {
            ToastUtils.showShortMessage(getString(R.string.tip_pre_pls_input));
            return false;
        }
        // The organization name is required only for type 6, where its row is visible.
        if (verifyId == 6 && TextUtils.isEmpty(mEtOrganizationName.getText())) {
            ToastUtils.showShortMessage(getString(R.string.hint_organization_name));
            return false;
        }
        if (TextUtils.isEmpty(mEtMangerName.getText())) {
            if (verifyId == 6)
                ToastUtils.showShortMessage(getString(R.string.tip_pre_pls_input) + getString(R.string.hint_manager_name));
            else
                ToastUtils.showShortMessage(getString(R.string.tip_pre_pls_input) + getString(R.string.hint_real_name));
            return false;
        }
        if (TextUtils.isEmpty(mEtIdentityId.getText())) {
            ToastUtils.showShortMessage(getString(R.string.tip_pre_pls_input) + getString(R.string.hint_identity_id));
            return false;
        }
        if (TextUtils.isEmpty(mEtContact.getText())) {
            ToastUtils.showShortMessage(getString(R.string.tip_pre_pls_input) + getString(R.string.hint_contact_way));
            return false;
        }
        return true;
    }

    private VerifyDetails collectDetails() {
        // Builds a fresh object from the current field values. The company is read even when its
        // row is hidden.
        VerifyDetails details = new VerifyDetails();
        details.setUsergroup_id(verifyId);
        details.setUser_verified_category(selectedCategory);
        details.setCompany(mEtOrganizationName.getText().toString().trim());
        details.setRealname(mEtMangerName.getText().toString().trim());
        details.setIdcard(mEtIdentityId.getText().toString().trim());
        details.setPhone(mEtContact.getText().toString().trim());
        details.setReason(String.valueOf(mEtExtra.getText()).trim());
        return details;
    }

    //提交认证
    private void submitVerify(final VerifyDetails details) {
        // Dismissed by every upload and request callback.
        progressDialog.show();
        // Joins the ids of attachments already on the server, each followed by a bar. Images
        // without an id are local and are left to the upload. For ids 12 and 34 this gives 12|34|.
        String attachIds = "";
        for (ModelAttach attach : attachList) {
            if (!TextUtils.isEmpty(attach.getAttach_id())) {
                attachIds += attach.getAttach_id() + "|";
            }
        }

        // When there are local images, the trailing bar stays so the uploaded ids can be appended
        // directly. Otherwise it is cut, leaving 12|34.
        if (selectedImagePaths != null && !selectedImagePaths.isEmpty()) {
            uploadAttachments(attachIds, selectedImagePaths, details);
        } else {
            if (!TextUtils.isEmpty(attachIds)) {
                attachIds = attachIds.substring(0, attachIds.length() - 1);
            }
            sendVerifyRequest(details, attachIds);
        }
    }

    // 上传描述附件，返回的附件ID与已上传过的进行连接
    private void uploadAttachments(final String lastIds, final List<String> selectedPaths, final VerifyDetails details) {
        // Uploads every local path in one call. On status 1 the response's attach_ids are appended
        // to the earlier ids and the verify request follows with the dialog still open. Any other
        // outcome closes the dialog.
        SociaxApi.getInstance().uploadAttachImages(selectedPaths, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortResource(R.string.net_fail);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    if (1 == object.optInt("status")) {
                        sendVerifyRequest(details, (TextUtils.isEmpty(lastIds) ? "" : lastIds) + object.optString("attach_ids"));
                    } else {
                        progressDialog.dismiss();
                        ToastUtils.showShortMessage(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortResource(R.string.net_fail);
                    progressDialog.dismiss();
                }
            }
        });
    }

    // 发送认证到服务器
    private void sendVerifyRequest(VerifyDetails details, String attachId) {
        // The server message is shown whether or not the request succeeded. Only success closes
        // the host activity, so a failure leaves the form filled for another try.
        SociaxApi.getInstance().requestVerify(details, attachId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                ToastUtils.showShortResource(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                ModelBackMessage backMsg = new ModelBackMessage(response);
                progressDialog.dismiss();
                ToastUtils.showShortMessage(backMsg.getMsg());
                if (backMsg.isSuccess()) {
                    getActivity().finish();
                }
            }
        });
    }

    private void showAttachChooser() {
        final PopupListDialog.Builder builder = new PopupListDialog.Builder(getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {// 选择相册
                    // The selector may add only the remaining slots: MAX_ATTACH_COUNT minus the
                    // current attachments, saved server images included.
                    openImageSelector(Verify.MAX_ATTACH_COUNT - attachList.size());
                } else if (position == 1) {// 开启相机
                    openCamera();
                } else {
                    // Any item after the first two just closes the dialog.
                    builder.dismiss();
                }
            }
        });
        builder.createDialog(Arrays.asList(getResources().getStringArray(R.array.item_select_photo)));
    }

    // 调用系统相机拍照
    private void openCamera() {
        // Without external storage the camera is not started, because the output file lives in the
        // external cache.
        if (!UnitSociax.isExitsSdcard()) {
            ToastUtils.showShortResource(R.string.tip_sd_card_unmounted);
        } else {
            // Makes sure the cache folder exists, then names the shot by the current time in
            // milliseconds so each capture gets a new file.
            cameraImageFile = new File(getActivity().getExternalCacheDir(), "quareto/image_cache");
            if (!cameraImageFile.exists()) {
                cameraImageFile.mkdirs();
            }
            cameraImageFile = new File(cameraImageFile, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is shared through a FileProvider URI whose authority is the package name
            // plus .fileprovider. That authority must match a provider declared for the app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraImageFile));
            startActivityForResult(intent, 155);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled camera shot adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 155://拍摄照片处理
                    // Adds the photo only if the camera actually wrote the file.
                    if (cameraImageFile != null && cameraImageFile.exists()) {
                        String imagePath = cameraImageFile.getAbsolutePath();
                        ModelAttach attach = new ModelAttach();
                        attach.setImage_url(imagePath);
                        attachList.add(attach);
                        selectedImagePaths.add(imagePath);
                        setAttachVisible(!attachList.isEmpty());
                        attachAdapter.notifyDataSetChanged();
                    }
                    break;
                case 156:// 图片选择处理
                    if (data != null) {
                        // The returned list is the whole selection, preselected paths included.
                        // Paths already in selectedImagePaths are skipped, and adding stops once
                        // the grid holds MAX_ATTACH_COUNT items.
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");
                        for (String item : list) {
                            if (attachList.size() == Verify.MAX_ATTACH_COUNT) {
                                break;
                            }
                            if (!selectedImagePaths.contains(item)) {
                                selectedImagePaths.add(item);
                                ModelAttach attach = new ModelAttach();
                                attach.setImage_url(item);
                                attachList.add(attach);
                            }
                        }
                        setAttachVisible(!attachList.isEmpty());
                        attachAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    /**
     * A pick stores the category held in the clicked view's tag and shows its title.
     */
    private void showVerifyTypePopup(List<VerifyModel> categories) {
        verifyTypePopup = new VerifyTypePopupWindow(getActivity(), categories);
        verifyTypePopup.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = (VerifyModel) v.getTag();
                mTvVerifyClassify.setText(selectedCategory.getTitle());
            }
        });
    }

    /**
     * Shows the card description when the value is null or prints as empty text, and hides it
     * otherwise.
     */
    private void updateCardDescVisibility(Object obj) {
        if (obj == null) {
            mLlCardDec.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(String.valueOf(obj))) {
            mLlCardDec.setVisibility(View.VISIBLE);
        } else {
            mLlCardDec.setVisibility(View.GONE);
            if (obj instanceof String) {

            } else if (obj instanceof Bitmap) {

            }
        }
    }

    /**
     * Writes only non-empty saved values, so fields the earlier submission left blank keep what
     * they already show.
     */
    private void fillDetails(VerifyDetails details) {
        if (details == null) return;
        if (selectedCategory != null) mTvVerifyClassify.setText(selectedCategory.getTitle());
        if (!TextUtils.isEmpty(details.getCompany())) mEtOrganizationName.setText(details.getCompany());
        if (!TextUtils.isEmpty(details.getRealname())) mEtMangerName.setText(details.getRealname());
        if (!TextUtils.isEmpty(details.getIdcard())) mEtIdentityId.setText(details.getIdcard());
        if (!TextUtils.isEmpty(details.getPhone())) mEtContact.setText(details.getPhone());
        if (!TextUtils.isEmpty(details.getReason())) mEtExtra.setText(details.getReason());
        // attachList is passed as the value; its text form, even "[]", is never empty, so the card
        // description gets hidden.
        if (details.getAttach_id() != null && !details.getAttach_id().isEmpty()) {
            updateCardDescVisibility(attachList);
        }
    }

    /**
     * Reloads the form for another type. It applies the same group check as readArguments, empties
     * both attachment lists, then resets and refills the views. verify must not be null here,
     * unlike in newInstance.
     */
    public void setData(VerifyModel verify, VerifyDetails verifyDetails) {
        verifyModel = verify;
        verifyId = Integer.parseInt(verify.getVerify_id());
        details = verifyDetails;
        if (details != null && details.getUsergroup_id() != verifyId) {
            details = null;
        }
        if (attachList != null) attachList.clear();
        if (selectedImagePaths != null) selectedImagePaths.clear();
        initViews(null);
        fillDetails(details);
    }

    /**
     * The card description and the attachment grid are never shown together.
     */
    private void setAttachVisible(boolean visible) {
        if (visible) {
            mLlCardDec.setVisibility(View.GONE);
            mLlAttachContainer.setVisibility(View.VISIBLE);
        } else {
            mLlCardDec.setVisibility(View.VISIBLE);
            mLlAttachContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the current local paths as default_list so they appear already selected. The result
     * comes back under request code 156.
     */
    private void openImageSelector(int maxCount) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("show_category", "show_img");
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", 1);
        intent.putStringArrayListExtra("default_list", (ArrayList<String>) selectedImagePaths);
        startActivityForResult(intent, 156);
    }

    @Subscribe
    public void receiveDeleteImage(EventBusModel event) {
        // Acts only while the preview opened from this form is in front, and only for event type
        // 1, whose data is the removed path.
        if (fromPhotoPreview && event.getType() == 1) {
            // 删除附件图片
            String path = event.getData();
            selectedImagePaths.remove(path);
            // Removes only the first entry with that URL. Server attachments, which are not in
            // selectedImagePaths, leave the grid this way too.
            for (int i = 0; i < attachList.size(); i++) {
                if (path.equals(attachList.get(i).getImage_url())) {
                    attachList.remove(i);
                    break;
                }
            }
            attachAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify;
    }
}
