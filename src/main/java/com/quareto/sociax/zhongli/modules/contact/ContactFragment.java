/*
 * Lists the user's contacts in one of two forms. The browsing form has a header row and an
 * alphabet side bar; choose mode is a selectable list used to send a text, a serialized info
 * object and images to each selected contact's group chat. Contacts arrive from ContactPresenter
 * in showContacts, which sorts them and keeps a full copy in allContacts. A search replaces the
 * shown contacts list with filtered results, and setSearchMode(false) restores it. Arguments must
 * be set before loadData reads them, and registerPresenter builds the adapter and starts the first
 * load.
 */
package com.quareto.sociax.zhongli.modules.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chailease.news.R;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.zhongli.adapter.ContactAdapter;
import com.quareto.sociax.zhongli.base.BaseNormalFragment;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.quareto.sociax.zhongli.modules.contact.edit_msg.EditMsgActivity;
import com.quareto.sociax.zhongli.ui.SimpleTextWatcher;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;
import com.quareto.tschat.teccent_tim.chat.message.ImageMessage;
import com.quareto.tschat.teccent_tim.chat.message.TextMessage;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends BaseNormalFragment<ContactPresenter> implements ContactView {

  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private WaveSideBar sideBar;
  private EditText searchEdit;
  private ImageView clearButton;
  private LinearLayout searchLayout;
  private View headerView;

  /**
   * The list the adapter displays. It is cleared and refilled in place, so the adapter keeps the
   * same list instance.
   */
  private List<ContactBean> contacts = new ArrayList<>();
  /**
   * Full sorted copy of the last loaded contacts. Searches filter from it, and leaving search mode
   * copies it back into contacts.
   */
  private List<ContactBean> allContacts = new ArrayList<>();
  private ContactAdapter adapter;
  private ContactAdapterWrapper wrapperAdapter;

  private MultiItemTypeAdapter.OnItemClickListener adapterListener;
  private EmptyLayout emptyLayout;
  private boolean searchMode;
  private boolean chooseMode;
  private List<String> paths;
  private String messageText;
  private InformationSimpleBean info;

  /**
   * Side bar letters. A selected letter is matched against each contact's getAlphabet value.
   */
  private String[] indexLetters = new String[]{"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
  /**
   * Number of selected contacts that have reported a send result in the current sendMessages run.
   */
  private int sentCount;
  private AlertDialog levelDialog;
  private MessagePopupWindow popup;
  private String remark;

  @SuppressLint("ValidFragment")
  public ContactFragment() {
  }

  public static ContactFragment newInstance(Bundle bundle) {
    ContactFragment contactFragment = new ContactFragment();
    contactFragment.setArguments(bundle);
    return contactFragment;
  }


  @Override
  public int getLayoutId() {
    return R.layout.fragment_contact;
  }

  @Override
  public void loadData() {
    super.loadData();
    // SelectContactActivity sets both search and choose to true. Missing keys read as false, which
    // gives the plain browsing list.
    searchMode = getArguments().getBoolean("search");
    chooseMode = getArguments().getBoolean("choose");
    paths = (List<String>) getArguments().getSerializable("paths");
    info = (InformationSimpleBean) getArguments().getSerializable("info");
    // With an info object the message text is its Gson JSON; otherwise it is the plain text
    // argument, which may be null.
    messageText = info != null ? new Gson().toJson(info) : getArguments().getString("text");
    refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
    refreshLayout.setEnableLoadMore(false);
    // Pull-to-refresh is offered only outside search mode.
    refreshLayout.setEnableRefresh(!searchMode);

    emptyLayout = (EmptyLayout) findView(R.id.empty_layout);
    recyclerView = (RecyclerView) findView(R.id.ry_contact);
    searchEdit = (EditText) findView(R.id.et_contact_search);
    clearButton = (ImageView) findView(R.id.et_xx);
    searchLayout = (LinearLayout) findView(R.id.ll_search);
    searchLayout.setVisibility(searchMode ? View.VISIBLE : View.GONE);
    sideBar = (WaveSideBar) findView(R.id.side_bar);
    sideBar.setTextColor(Color.BLACK);
    sideBar.setMaxOffset(100);
    sideBar.setPosition(0);
    sideBar.setTextAlign(0);
    sideBar.setIndexItems(indexLetters);
    // Scrolls to the first contact whose alphabet equals the letter, which is the start of that
    // letter's block because showContacts sorts by first character. With a header row, a first B
    // contact at list index 3 sits at adapter position 4. A letter with no matching contact does
    // nothing.
    sideBar.setOnSelectIndexItemListener(letter -> {
      for (ContactBean contact : contacts) {
        if (contact.getAlphabet().equals(letter)) {
          int index = headerView == null ? contacts.indexOf(contact) : contacts.indexOf(contact) + 1;
          recyclerView.scrollToPosition(index);
          break;
        }
      }
    });
  }

  @Override
  protected void setupExtras() {
    super.setupExtras();
    presenter = new ContactPresenter(this);
  }

  @Override
  public void initListeners() {
    super.initListeners();
    adapterListener = new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // The position counts the header row when there is one, so the contact index is one less.
        int index = headerView == null ? position : position - 1;
        // In choose mode a tap selects or deselects the contact; otherwise it opens the contact's
        // group chat.
        if (chooseMode) {
          handleItemClick(viewHolder, index);
        } else {
          openChat(contacts.get(index));
        }
      }

      @Override
      public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
      }
    };
    searchEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        clearButton.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
        //恢复原始状态
        if (TextUtils.isEmpty(editable) && adapter.isCheckAll()) {
          // Emptying the text while a search result is shown (check-all was set by
          // setSearchMode(true)) hides the empty layout and puts the full list back.
          emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
          setSearchMode(false);
        }
      }
    });

    searchEdit.setOnKeyListener((view, keyCode, keyEvent) -> {
      // Enter is acted on only at key release, so each press runs one search, and an empty query
      // does nothing. Returning false lets the EditText handle the key as well.
      if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
        UnitSociax.hideSoftKeyboard(view.getContext(), searchEdit);
        if (!TextUtils.isEmpty(searchEdit.getText())) {
          emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
          //过滤联系人
          setSearchMode(true);
          // Searches run against allContacts rather than the shown list, so a new query is not
          // narrowed by the previous one.
          presenter.filterContacts(allContacts,searchEdit.getText().toString());

        }
      }
      return false;
    });

    clearButton.setOnClickListener(view -> {
      emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
      searchEdit.getText().clear();
      // Only a shown search result needs the full list put back.
      if (adapter.isCheckAll()) {
        setSearchMode(false);
      }
    });

    // A refresh reloads with first set to false, so a failure shows a toast.
    refreshLayout.setOnRefreshListener(layout -> presenter.loadContacts(false));
  }


  @Override
  public void registerPresenter() {
    super.registerPresenter();
    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    // The header row, which opens EditMsgActivity, exists only outside search mode. When present
    // it shifts every contact position by one in the click and side bar handlers.
    if (!searchMode) {
      headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_header, null);
      headerView.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditMsgActivity.class)));
    }
    // The adapter is built on the contacts field itself, so later clear and addAll calls on that
    // list change what it shows once it is notified.
    adapter = new ContactAdapter(getActivity(), contacts, chooseMode, headerView != null, searchMode);
    adapter.setOnItemClickListener(adapterListener);
    // The RecyclerView is attached to the wrapper, so change notifications in this class go to
    // wrapperAdapter.
    wrapperAdapter = new ContactAdapterWrapper(adapter);
    if (headerView != null) {
      wrapperAdapter.addHeaderView(headerView);
    }
    recyclerView.setAdapter(wrapperAdapter);
    recyclerView.setLayoutManager(layoutManager);

    // first is true only for this initial load. If it fails, showLoadFinished runs, which retries
    // once as a non-first load.
    presenter.loadContacts(true);
  }


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Reloads each time the fragment becomes visible to the user.
    if (isVisibleToUser) {
      presenter.loadContacts(false);
    }
  }

  private void openChat(ContactBean contact) {
    // The chat is opened as a group conversation keyed by the contact's ytx_group id.
    startActivity(new Intent(getContext(), ActivityChat.class)
        .putExtra("identify", contact.getYtx_group())
        .putExtra("type", TIMConversationType.Group));
  }


  /**
   * 设置全选的模式
   */
  protected void setSearchMode(boolean enable) {
    // Enabling hides the side bar and sets the adapter's check-all flag, which the search
    // listeners read to know a filtered view is shown. Disabling clears the flag and copies
    // allContacts back into contacts.
    if (enable) {
      sideBar.setVisibility(View.GONE);
      adapter.setCheckAll(true);
    } else {
      sideBar.setVisibility(View.VISIBLE);
      adapter.setCheckAll(false);
      contacts.clear();
      contacts.addAll(allContacts);
      wrapperAdapter.notifyDataSetChanged();
    }
  }


  private void handleItemClick(RecyclerView.ViewHolder viewHolder, int position) {
    // The warning dialog appears only when the info's level is above the contact's level,
    // isNonEnable is false and the contact is not already selected. For example, info level 3 and
    // contact level 1 asks first, while tapping an already selected contact deselects it directly.
    if (info != null && info.getLvl().getLvl() > contacts.get(position).getUser_lvl().getLvl() && !contacts.get(position).isNonEnable() && !contacts.get(position).isSelect()) {
      showLevelWarning(viewHolder, position);
    } else {
      adapter.toggleSelection((ViewHolder) viewHolder, position);
    }
  }


  public void selectAll() {
    adapter.selectAll();
    wrapperAdapter.notifyDataSetChanged();
  }

  public void deselectAll() {
    adapter.deselectAll();
    wrapperAdapter.notifyDataSetChanged();
  }

  public void sendToContacts(SelectContactActivity.SendCallback callback) {
    // With info present, a popup first asks for a remark. Confirming stores the remark and sends;
    // cancelling reports a failure instead.
    if (info != null) {
      popup = new MessagePopupWindow(getActivity(), 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, info.getRtime(), info.getSubject());
      popup.show(recyclerView, 0, 0, Gravity.CENTER);
      popup.setCallback(new MessagePopupWindow.PopupCallback() {
        @Override
        public void onConfirm(String message) {
          remark = message;
          sendMessages(callback);
        }

        @Override
        public void onCancel() {
          callback.onSendFailed("取消留言");
        }
      });
    } else {
      sendMessages(callback);
    }

  }

  public void sendMessages(SelectContactActivity.SendCallback callback) {
    // With nothing selected it returns without calling any callback, so onSendStart is not
    // reached.
    if (adapter.getSelectedList().isEmpty()) {
      return;
    }
    callback.onSendStart();
    // Item taps are disabled while sending. onSendResult restores them once every selected contact
    // has reported.
    adapter.setOnItemClickListener(null);
    sentCount = 0;
    //给选中的群组发消息
    for (int i = 0; i < adapter.getSelectedList().size(); i++) {
      //拿到群id
      TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, adapter.getSelectedList().get(i).getYtx_group());

      // When there are images, the text callback does not report; the contact's result comes from
      // the last image's callback instead.
      final boolean sendPaths = (paths != null && !paths.isEmpty());
      final int position = i;
      if (!TextUtils.isEmpty(messageText)) {
        conversation.sendMessage(new TextMessage(messageText).getMessage(), new TIMValueCallBack() {
          @Override
          public void onSuccess(Object o) {
            onMessageSent((TIMMessage) o);
          }

          @Override
          public void onError(int code, String desc) {
            if (!sendPaths) {
              onSendResult(false, callback);
            }
          }

          public void onMessageSent(TIMMessage message) {
            if (!sendPaths) {
              // The sent contact is marked non-enable so removeDisabled can drop it after the run.
              // position is the index in the selected list.
              adapter.getSelectedList().get(position).setNonEnable(true);
              wrapperAdapter.notifyItemChanged(position);
              onSendResult(true, callback);
            }
            // The remark is sent only after the text succeeds, as a second text message whose
            // outcome is ignored. With an empty messageText no remark is sent.
            if (!TextUtils.isEmpty(remark)) {
              conversation.sendMessage(new TextMessage(remark).getMessage(), new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                  onMessageSent((TIMMessage) o);
                }

                public void onMessageSent(TIMMessage message) {
                }

                @Override
                public void onError(int code, String desc) {
                }
              });
            }
          }
        });
      }

      // Each image is sent with its own call, in list order. sendPaths in the loop condition skips
      // the loop when there are no paths.
      for (int imageIndex = 0; sendPaths && imageIndex < paths.size(); imageIndex++) {
        final int index = imageIndex;
        conversation.sendMessage(new ImageMessage(paths.get(imageIndex)).getMessage(), new TIMValueCallBack() {
          @Override
          public void onSuccess(Object o) {
            onMessageSent((TIMMessage) o);
          }

          @Override
          public void onError(int code, String desc) {
            // Only the last image's callback reports, so with three paths only index 2 counts
            // toward sentCount.
            if (index == paths.size() - 1) {
              onSendResult(false, callback);
            }
          }

          public void onMessageSent(TIMMessage message) {
            if (index == paths.size() - 1) {
              adapter.getSelectedList().get(position).setNonEnable(true);
              wrapperAdapter.notifyItemChanged(position);
              onSendResult(true, callback);
            }
          }
        });
      }
    }
  }

  protected void onSendResult(boolean success, SelectContactActivity.SendCallback callback) {
    // sentCount rises once per reported contact. The run ends when it equals the selected list
    // size, for example at the third report with three contacts selected.
    sentCount++;
    if (success) {
      callback.onSendProgress("发送成功");
    } else {
      callback.onSendFailed("发送失败");
    }
    if (sentCount == adapter.getSelectedList().size()) {
      callback.onSendFinished();
      // Contacts marked non-enable during the run are removed before taps are re-enabled.
      adapter.removeDisabled();
      adapter.setOnItemClickListener(adapterListener);
      wrapperAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showContacts(List<ContactBean> contacts) {
    // Stops the pull-to-refresh indicator when this load came from a refresh.
    if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
    this.contacts.clear();
    this.contacts.addAll(contacts);
    // Sorts by the character code of each contact's first alphabet character, so getAlphabet must
    // be non-empty for charAt(0).
    Collections.sort(this.contacts, (contact1, contact2) -> (contact1.getAlphabet()).charAt(0) - (contact2.getAlphabet()).charAt(0));
    allContacts.clear();
    // allContacts is refreshed on every load, so a later search or restore uses the latest data.
    allContacts.addAll(this.contacts);
    if (searchMode) {
      // In search mode the empty layout's state depends on whether the loaded list is empty, and
      // its no-data text is set first.
      TransitionManager.beginDelayedTransition((ViewGroup) rootView);
      emptyLayout.setNoDataContent("暂时没有联系人");
      emptyLayout.setErrorType(contacts.isEmpty() ? 3 : EmptyLayout.HIDE_LAYOUT);
    }
    wrapperAdapter.notifyDataSetChanged();
  }

  @Override
  public void showLoadFinished() {
    // Reached after a failed first load. It retries with first set to false, so a second failure
    // shows a toast instead of retrying again.
    presenter.loadContacts(false);
  }

  @Override
  public void showToast(String message) {
    ToastUtils.showShortMessage(message);
    // A failed refresh also stops the refresh indicator.
    if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
  }

  @Override
  public void showFilteredContacts(List<ContactBean> contacts, String key) {
    // Filtered results replace only the shown list; allContacts keeps the full set.
    this.contacts.clear();
    TransitionManager.beginDelayedTransition((ViewGroup) rootView);
    emptyLayout.setNoDataContent("没有相关联系人");
    emptyLayout.setErrorType(contacts.isEmpty() ? 3 : EmptyLayout.HIDE_LAYOUT);
    this.contacts.addAll(contacts);
    wrapperAdapter.notifyDataSetChanged();
  }

  protected void showLevelWarning(RecyclerView.ViewHolder holder, int position) {
    // Confirming toggles the selection despite the level difference. Cancel and the close icon
    // only dismiss the dialog and leave the selection unchanged.
    View dialogView = getLayoutInflater().inflate(R.layout.dialog_warning_user_level, null);
    levelDialog = new AlertDialog.Builder(getContext())
        .setView(dialogView)
        .create();
    levelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogView.findViewById(R.id.sure).setOnClickListener(v -> {
      adapter.toggleSelection((ViewHolder) holder, position);
      levelDialog.dismiss();
    });
    dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
      levelDialog.dismiss();
    });
    dialogView.findViewById(R.id.img_xx).setOnClickListener(v -> {
      levelDialog.dismiss();
    });
    levelDialog.show();
  }
}
