/*
 * Hosts a ContactFragment in search and choose mode, so the user can pick contacts and send them
 * the content passed in the intent extras. The title's right button alternates between selecting
 * and clearing all contacts. An EventBus IndexedText event reports how many contacts are selected.
 * The send button starts the fragment's send run and shows progress through the SendCallback, and
 * when the run finishes it posts EventReGetMessage and EventBusCloseEdit.
 */
package com.quareto.sociax.zhongli.modules.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.EventBusCloseEdit;
import com.quareto.tschat.teccent_tim.chat.model.EventReGetMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectContactActivity extends QuaretoAbscractActivity {

  @BindView(R.id.fl_content)
  FrameLayout flContent;
  @BindView(R.id.tv_send)
  TextView tvSend;

  private ContactFragment contactFragment;
  /**
   * True means the next right-button click selects all; each click flips it.
   */
  private boolean isAllSelected = true;
  private int sentCount;
  /**
   * Selected contact count from the last IndexedText event. A value of 0 blocks sending.
   */
  private int totalCount;

  @Override
  public CustomTitle createTitle() {
    return new LeftAndRightTitle(R.mipmap.ico_return, "全选", this);
  }

  @Override
  protected boolean hasBackButton() {
    return true;
  }

  @Override
  public String getTitleText() {
    return "选择联系人";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_select_contact;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so selection counts reach getTotalSelect
    // while the activity exists.
    EventBus.getDefault().register(this);
    ButterKnife.bind(this);
    // Intent extras such as paths, info or text pass through to the fragment, with search and
    // choose forced on.
    Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    bundle.putBoolean("search", true);
    bundle.putBoolean("choose", true);
    contactFragment = ContactFragment.newInstance(bundle);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.fl_content, contactFragment, "contact");
    transaction.show(contactFragment);
    transaction.commit();
    ((TextView) getRightButton()).setTextColor(getResources().getColor(R.color.zhongli_text_color_blue));
  }

  @Override
  public View.OnClickListener getRightClickListener() {
    return v -> {
      if (isAllSelected) {
        contactFragment.selectAll();
        ((TextView) getRightButton()).setText("取消选择");
        ((TextView) getRightButton()).setTextColor(getResources().getColor(R.color.zhongli_text_color_blue));
      } else {
        contactFragment.deselectAll();
        ((TextView) getRightButton()).setText("全选");
        tvSend.setText("发送");
        ((TextView) getRightButton()).setTextColor(getResources().getColor(R.color.zhongli_text_color_blue));
      }

      isAllSelected = !isAllSelected;
    };
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @OnClick(R.id.tv_send)
  public void onViewClicked() {
    // Returns when nothing is selected. Otherwise the button is made unclickable for the run and
    // is made clickable again on any failure.
    if (totalCount == 0) return;
    sentCount = 0;
    tvSend.setClickable(false);
    tvSend.setBackgroundColor(getResources().getColor(R.color.zhongli_tag_text_color_blue));
    contactFragment.sendToContacts(new SendCallback() {
      @Override
      public void onSendStart() {
        tvSend.setText("发送中... ( " + sentCount + " / " + totalCount + " )");
      }

      @Override
      public void onSendProgress(String message) {
        // Each successful contact advances the counter. With 5 selected, the third success reads 3
        // / 5.
        sentCount++;
        tvSend.setText("发送中... ( " + sentCount + " / " + totalCount + " )");
      }


      @Override
      public void onSendFailed(String reason) {
        tvSend.setClickable(true);
      }

      @Override
      public void onSendFinished() {
        ToastUtils.showShortMessage("发送完成");
        // The counter and button are reset for the next selection.
        sentCount = 0;
        tvSend.setText("发送");
        tvSend.setBackgroundColor(getResources().getColor(R.color.zhongli_hint_gray));
        EventBus.getDefault().post(new EventReGetMessage());
        EventBus.getDefault().post(new EventBusCloseEdit());
      }
    });
  }


  @Subscribe
  public void getTotalSelect(IndexedText indexedText) {
    tvSend.setBackgroundColor(getResources().getColor(indexedText.getCount() == 0 ? R.color.zhongli_hint_gray : R.color.zhongli_tag_text_color_blue));
    // The label shows sentCount over the new selected count, and the button is clickable only when
    // that count is non-zero.
    tvSend.setText(indexedText.getCount() == 0 ? "发送" : "发送 ( " + sentCount + " / " + indexedText.getCount() + " ) ");
    totalCount = indexedText.getCount();
    tvSend.setClickable(indexedText.getCount() != 0);
  }

  public interface SendCallback {
    public void onSendStart();

    public void onSendProgress(String message);

    public void onSendFinished();

    public void onSendFailed(String reason);
  }
}
