/*
 * Shows the signed-in user's submitted verification and lets them act on it according to its
 * state. Labels are first filled from the verification cached on the current user. loadDetails
 * then fetches the full record, and showDetails rewrites every field, switches labels between the
 * organization and personal layouts and lists attachments in a grid that opens a full-screen photo
 * pager. showVerifyState records the state that the action button later reads: an approved
 * application can be cancelled after a confirmation dialog, and a rejected one is reopened in
 * DoVerifyHomeActivity with the current record.
 */
package com.quareto.sociax.t4.android.verify;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chailease.news.R;

import com.quareto.sociax.api.SociaxApi;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.constant.Verify;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.img.ActivityViewPager;
import com.quareto.sociax.t4.android.popup.DialogHelper;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.ModelAttach;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelPhoto;
import com.quareto.sociax.t4.model.VerifyDetails;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VerifyDetailsActivity extends QuaretoAbscractActivity {
    @BindView(R.id.tv_verify_state)
    TextView mTvVerifyState;
    @BindView(R.id.tv_verify_type)
    TextView mTvVerifyType;
    @BindView(R.id.ll_verify_classify)
    LinearLayout mLlVerifyClassify;
    @BindView(R.id.tv_verify_classify)
    TextView mTvVerifyClassify;
    @BindView(R.id.ll_organization_name)
    LinearLayout mLlOrganizationName;
    @BindView(R.id.tv_organization_name)
    TextView mTvOrganizationName;
    @BindView(R.id.tv_key_real_name)
    TextView mTvKeyRealName;
    @BindView(R.id.tv_real_name)
    TextView mTvRealName;
    @BindView(R.id.tv_identity_id)
    TextView mTvIdentityId;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.tv_extra)
    TextView mTvExtra;
    @BindView(R.id.ll_attach_container)
    LinearLayout mLlAttachContainer;
    @BindView(R.id.gv_attach)
    GridView mGvAttach;
    @BindView(R.id.btn_action)
    Button mBtnAction;
    @BindView(R.id.tv_verify_attach_dec)
    TextView mTvAttachDec;
    /**
     * Blocks input while loading. It is created in initView, so that method must run before
     * loadDetails shows it.
     */
    private SmallDialog loadingDialog;
    private VerifyDetails verifyDetails;
    private AttachGridAdapter attachAdapter;
    /**
     * Last state passed to showVerifyState, and it decides what the action button does.
     */
    private int verifyState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadDetails();
    }

    private void initView() {
        loadingDialog = new SmallDialog(this, getString(R.string.please_wait));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Uses the current user's cached verification so state and labels appear before the
        // request returns. When that is absent, the layout keeps its defaults until the details
        // load.
        VerifyDetails details = Quareto.getCurrentUser().getVerified();
        if (details != null) {
            // user group 6 is an organization
            if (6 == details.getUsergroup_id()) {
                mLlOrganizationName.setVisibility(View.VISIBLE);
                mTvKeyRealName.setText(R.string.key_manager_name);
                mTvAttachDec.setHint(R.string.hint_verify_attach_organization);
            } else {
                mLlOrganizationName.setVisibility(View.GONE);
                mTvKeyRealName.setText(R.string.key_real_name);
                mTvAttachDec.setHint(R.string.hint_verify_attach_other);
            }
            showVerifyState(details.getVerified());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the activity returns to the foreground. Because onResume follows
        // onCreate, the first start sends two requests.
        loadDetails();
    }

    private void loadDetails() {
        loadingDialog.show();
        SociaxApi.getInstance().getVerifyDetails(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The dialog is dismissed on both outcomes, and showDetails ignores a null record.
                loadingDialog.dismiss();
                showDetails((VerifyDetails) data);
            }

            @Override
            public void onError(Object data) {
                loadingDialog.dismiss();
                ToastUtils.showShortMessage(data == null ? getString(R.string.net_fail) : String.valueOf(data));
            }
        });
    }

    /**
     * Stores the record for the attachment viewer and for reapply, then rewrites each field. Group
     * 6 gets the organization-name row and the manager label, and any other group gets the
     * real-name label.
     */
    private void showDetails(VerifyDetails details) {
        if (details == null) {
            return;
        }
        verifyDetails = details;
        showVerifyState(details.getVerified());
        mTvVerifyType.setText(details.getUser_group_name());
        if (6 == details.getUsergroup_id()) {
            mLlOrganizationName.setVisibility(View.VISIBLE);
            mTvOrganizationName.setText(details.getCompany());
            mTvKeyRealName.setText(R.string.key_manager_name);
            mTvAttachDec.setHint(R.string.hint_verify_attach_organization);

        } else {
            mLlOrganizationName.setVisibility(View.GONE);
            mTvKeyRealName.setText(R.string.key_real_name);
            mTvAttachDec.setHint(R.string.hint_verify_attach_other);
        }
        if (details.getUser_verified_category() != null) {
            mLlVerifyClassify.setVisibility(View.VISIBLE);
            mTvVerifyClassify.setText(details.getUser_verified_category().getTitle());
        } else {
            mLlVerifyClassify.setVisibility(View.GONE);
        }
        mTvRealName.setText(details.getRealname());
        mTvIdentityId.setText(details.getIdcard());
        mTvContact.setText(details.getPhone());
        // An empty reason leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(details.getReason())) {
            mTvExtra.setText(details.getReason());
        }
        // A fresh adapter is made on every load, capped at Verify.MAX_ATTACH_COUNT items. With no
        // attachments, the grid is hidden and the description hint is shown instead.
        if (details.getAttach_id() != null && !details.getAttach_id().isEmpty()) {
            mLlAttachContainer.setVisibility(View.VISIBLE);
            mTvAttachDec.setVisibility(View.GONE);
            attachAdapter = new AttachGridAdapter(this, mGvAttach, false, Verify.MAX_ATTACH_COUNT);
            mGvAttach.setAdapter(attachAdapter);
            attachAdapter.setAttachList(details.getAttach_id());
        } else {
            mGvAttach.setVisibility(View.GONE);
            mTvAttachDec.setVisibility(View.VISIBLE);
        }
        mGvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list from verifyDetails at tap time, so it matches the last loaded
                // record; the tapped position becomes the pager's starting index.
                List<ModelAttach> attachList = verifyDetails.getAttach_id();
                List<ModelPhoto> photoList = new ArrayList<>();
                for (ModelAttach attach : attachList) {
                    ModelPhoto photo = new ModelPhoto();
                    photo.setOriUrl(attach.getImage_url());
                    photoList.add(photo);
                }

                Intent intent = new Intent(view.getContext(), ActivityViewPager.class);
                intent.putExtra("index", position);
                intent.putParcelableArrayListExtra("photolist", (ArrayList) photoList);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps the server state to the status text and the button: 0 is under review with no button, 1
     * is approved with a cancel action, and 2 is rejected with a resubmit action. Any other value
     * keeps the previous text while the button is made visible.
     */
    private void showVerifyState(int state) {
        verifyState = state;
        mBtnAction.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                mTvVerifyState.setText(R.string.state_verify_checking);
                mBtnAction.setVisibility(View.GONE);
                break;
            case 1:
                mTvVerifyState.setText(R.string.state_verify_pass);
                mBtnAction.setText(R.string.action_verify_cancel);
                break;
            case 2:
                mTvVerifyState.setText(R.string.state_verify_reject);
                mBtnAction.setText(R.string.action_verify_re_commit);
                break;
        }
    }

    private void cancelVerify() {
        SociaxApi.getInstance().cancelVerify(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortResource(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                // The server's message is shown in every response case, and only a successful
                // cancel closes the screen.
                ModelBackMessage backMessage = new ModelBackMessage(response);
                ToastUtils.showShortMessage(backMessage.getMsg());
                if (backMessage.isSuccess()) {
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing until a record has loaded. The record goes in the "detail" extra that
     * DoVerifyHomeActivity reads to preselect its tab, and this screen is finished so it is not
     * left beneath the new one.
     */
    private void reapplyVerify() {
        if (verifyDetails == null) {
            return;
        }
        Intent intent = new Intent(this, DoVerifyHomeActivity.class);
        intent.putExtra("detail", verifyDetails);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btn_action)
    public void onClick(View view) {
        // State 0 hides the button, so only states 1 and 2 lead to an action here.
        if (view.getId() == R.id.btn_action) {
            //认证未通过
            if (2 == verifyState) {
                reapplyVerify();
            }
            //认证通过
            else if (1 == verifyState) {
                showCancelDialog();
            }
        }
    }

    private void showCancelDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
        // The message is shown at size 18 with no title, and only the positive button sends the
        // cancel request.
        dialogBuilder.setMessage(getString(R.string.warn_cancel_verify), 18);
        dialogBuilder.setTitle(null, 0);
        dialogBuilder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelVerify();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }


    @Override
    public String getTitleText() {
        return getString(R.string.title_verify_home_verify);
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }
}
