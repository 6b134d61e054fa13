/*
 * Runs the funding application screen: three wheel pickers choose a use, an amount and a demand
 * category from server config, and the apply button submits the three chosen ids through
 * ApplyPresenter. setupExtras creates the presenter, and registerPresenter immediately asks it for
 * config, which arrives in showApplyConfig; until then the picker rows do nothing. A submit
 * disables the button until showSuccess or showError re-enables it. Success also clears all three
 * selections before opening ApplySuccessActivity.
 */
package com.quareto.sociax.zhongli.modules.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chailease.news.R;

import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.widget.wheelview.WheelView;
import com.quareto.sociax.t4.android.widget.wheelview.WheelTextAdapter;
import com.quareto.sociax.zhongli.base.BaseNormalFragment;
import com.quareto.sociax.zhongli.bean.ApplyConfigBean;
import com.quareto.sociax.zhongli.infomation.view.ApplyRecordActivity;
import com.quareto.sociax.zhongli.modules.apply.success.ApplySuccessActivity;
import com.quareto.sociax.zhongli.weight.popup.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplyFragment extends BaseNormalFragment<ApplyPresenter> implements ApplyView {
    @BindView(R.id.title_bar)
    ConstraintLayout mTitleBar;
    @BindView(R.id.tv_founds_use)
    TextView mTvFoundsUse;
    @BindView(R.id.tv_founds_amount)
    TextView mTvFoundsAmount;
    @BindView(R.id.tv_demand_cate)
    TextView mTvDemandCate;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.apply)
    Button apply;

    /**
     * Ids of the chosen entries, stored as strings; null or empty means nothing is chosen, and
     * that blocks submission.
     */
    private String foundsUseId;
    private String foundsAmountId;
    private String demandCateId;

    /**
     * Config lists keyed by "apply_used", "apply_money" and "apply_cate"; null until the first
     * successful load.
     */
    protected Map<String, List<ApplyConfigBean>> categoryConfigs;
    /**
     * The last picker popup built; it is reused only while wheelType still matches the requested
     * picker.
     */
    protected CustomPopupWindow dialog;
    protected int wheelType;// 0:founds_use, 1:founds_amount, 2:demand_cate
    protected WheelTextAdapter wheelAdapter;

    @SuppressLint("ValidFragment")
    public ApplyFragment() {
    }

    public static ApplyFragment newInstance(Bundle args) {
        ApplyFragment fragment = new ApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        initTitleBar(mTitleBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apply_home;
    }

    @Override
    protected void setupExtras() {
        super.setupExtras();
        presenter = new ApplyPresenter(this);
    }

    @Override
    public void registerPresenter() {
        super.registerPresenter();
        // Relies on setupExtras having created the presenter. Passing true makes a failed first
        // load call showEmptyState instead of showing a toast.
        presenter.loadConfig(true);
    }

    @OnClick({R.id.ll_founds_use, R.id.ll_founds_amount, R.id.ll_demand_cate, R.id.tv_record, R.id.apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_founds_use:
                // Picker rows are ignored until config has loaded, because showWheelPicker reads
                // categoryConfigs directly.
                if (categoryConfigs != null) showWheelPicker(0);
                break;
            case R.id.ll_founds_amount:
                if (categoryConfigs != null) showWheelPicker(1);
                break;
            case R.id.ll_demand_cate:
                if (categoryConfigs != null) showWheelPicker(2);
                break;
            case R.id.tv_record:
                startActivity(new Intent(getActivity(), ApplyRecordActivity.class).putExtra("TYPE_HISTORY",1023));
                break;
            case R.id.apply:
                // The checks run in the order use, amount, category, so only the first missing
                // choice is reported.
                if (TextUtils.isEmpty(foundsUseId)) {
                    ToastUtils.showShortMessage("请先选择资金用途");
                    return;
                }
                if (TextUtils.isEmpty(foundsAmountId)) {
                    ToastUtils.showShortMessage("请先选择资金金额");
                    return;
                }
                if (TextUtils.isEmpty(demandCateId)) {
                    ToastUtils.showShortMessage("请先选择需求类别");
                    return;
                }
                // The button stays unclickable until the presenter calls showSuccess or showError.
                apply.setClickable(false);
                apply.setText(getResources().getText(R.string.ssdk_sms_btn_submiting));
                // The argument order matches submitApply's (category, amount, use), which is the
                // reverse of the order checked above.
                presenter.submitApply(demandCateId, foundsAmountId, foundsUseId);
                break;
            default:
                break;
        }
    }

    /**
     * 显示滚轮选择对话框
     *
     * @param pickerType 0:founds_use, 1:founds_amount, 2:demand_cate
     */
    protected void showWheelPicker(int pickerType) {

        // A new wheel and popup are built when none exists or when a different picker was shown
        // last. Showing picker 1 after picker 0 rebuilds, while showing picker 1 again reuses the
        // popup and its wheel position.
        if (null == dialog || wheelType != pickerType) {
            // 初始化滚轮适配器
            View wheelContainer = getLayoutInflater().inflate(R.layout.common_single_wheel_view, null);
            WheelView wheelView = (WheelView) wheelContainer.findViewById(R.id.wheel);
            wheelView.setVisibleItems(7);

            // Assumes the config map holds a list under each of the three keys; a pickerType
            // outside 0 to 2 gets an empty list.
            final List<ApplyConfigBean> items;
            switch (pickerType) {
                case 0:
                    items = categoryConfigs.get("apply_used");
                    break;
                case 1:
                    items = categoryConfigs.get("apply_money");
                    break;
                case 2:
                    items = categoryConfigs.get("apply_cate");
                    break;
                default:
                    items = new ArrayList<>();
                    break;
            }
            // The item count and text come straight from the chosen items list, using each entry's
            // title.
            wheelView.setViewAdapter(
                    wheelAdapter = new WheelTextAdapter(getContext(), R.layout.apply_wheel_item_layout, R.id.text,
                            wheelView.getCurrentItem(), 17, 15,
                            getResources().getColor(R.color.zhongli_text_black),
                            getResources().getColor(R.color.zhongli_text_black)) {
                        @Override
                        public int getItemsCount() {
                            return items.size();
                        }

                        @Override
                        protected CharSequence getItemText(int index) {
                            return items.get(index).getTitle();
                        }
                    }
            );

            // Keeps the index within the list: with 5 items, a new value of 7 becomes 4. The
            // clamped value is then pushed to both the adapter and the wheel.
            wheelView.addChangingListener((wheel, oldValue, newValue) -> {
                if (newValue > items.size() - 1) {
                    newValue = items.size() - 1;
                }
                wheelAdapter.setCurrentIndex(newValue);
                wheelView.setCurrentItem(newValue);
            });

            // The listener given to the builder wires the sure button inside the view it receives.
            // Each press copies the selected entry into the matching row's tag and text and stores
            // its id as a string; id 12, for example, becomes "12".
            dialog = new CustomPopupWindow.Builder(getContext()).setContentView(wheelContainer).setOnItemClickListener((v, position) -> {
                v.findViewById(R.id.sure).setOnClickListener(sureView -> {
                    switch (pickerType) {
                        case 0:
                            // An empty list just closes the popup and leaves any earlier choice
                            // untouched.
                            if (items.size() == 0) {
                                dialog.dismiss();
                                return;
                            }
                            mTvFoundsUse.setTag(items.get(wheelView.getCurrentItem()));
                            mTvFoundsUse.setText(items.get(wheelView.getCurrentItem()).getTitle());
                            foundsUseId = items.get(wheelView.getCurrentItem()).getId() + "";
                            break;
                        case 1:
                            if (items.size() == 0) {
                                dialog.dismiss();
                                return;
                            }
                            mTvFoundsAmount.setTag(items.get(wheelView.getCurrentItem()));
                            mTvFoundsAmount.setText(items.get(wheelView.getCurrentItem()).getTitle());
                            foundsAmountId = items.get(wheelView.getCurrentItem()).getId() + "";
                            break;
                        case 2:
                            if (items.size() == 0) {
                                dialog.dismiss();
                                return;
                            }
                            mTvDemandCate.setTag(items.get(wheelView.getCurrentItem()));
                            mTvDemandCate.setText(items.get(wheelView.getCurrentItem()).getTitle());
                            demandCateId = items.get(wheelView.getCurrentItem()).getId() + "";
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                });
            }).build();
        }

        dialog.setBackgroundAlpha(0.8f);
        dialog.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        // Recorded after showing, so the next call can tell whether the existing popup matches the
        // requested picker.
        wheelType = pickerType;
    }


    /**
     * Resets the ids to empty strings, so the apply checks reject the next submit until all three
     * are chosen again.
     */
    private void clearSelections() {
        mTvFoundsUse.setTag(null);
        mTvFoundsUse.setText("");
        foundsUseId = "";

        mTvFoundsAmount.setTag(null);
        mTvFoundsAmount.setText("");
        foundsAmountId = "";

        mTvDemandCate.setTag(null);
        mTvDemandCate.setText("");
        demandCateId = "";
    }

    @Override
    public void showApplyConfig(Map<String, List<ApplyConfigBean>> data) {
        this.categoryConfigs = data;
    }

    @Override
    public void showEmptyState() {
        // Retries once with false, so a second failure shows a toast instead of calling back here
        // again.
        presenter.loadConfig(false);
    }

    @Override
    public void showSuccess() {
        // Restores the clickability and text that onViewClicked changed, then clears the choices
        // before leaving.
        apply.setClickable(true);
        apply.setText(getResources().getText(cn.sharesdk.R.string.ssdk_sms_btn_submit));
        clearSelections();
        startActivity(new Intent(getActivity(), ApplySuccessActivity.class));
    }

    @Override
    public void showError(String message) {
        // Re-enables the button so the user can retry with the same selections, which are kept.
        apply.setClickable(true);
        apply.setText(getResources().getText(cn.sharesdk.R.string.ssdk_sms_btn_submit));
        ToastUtils.showShortMessage(message);
    }

}
