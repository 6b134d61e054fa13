/*
 * Shows and edits the details of one instant-messaging conversation, whose id and type arrive as
 * the intent extras "identify" and "type". onCreate reads those extras before it builds the views
 * and the member adapter, because both read conversationId and conversationType. Group members are
 * fetched in two steps through the Tencent IM SDK, first the member list and then the user
 * profiles, and the results go into the shared members list. Renaming, adding or removing members,
 * changing the group face, clearing history, and quitting or dissolving the group all go through
 * SDK callbacks. Their outcomes show up as toasts, EventBus posts or a member reload.
 * onActivityResult routes each screen's result by request code, and two internal steps reuse it by
 * calling it directly.
 */
package com.quareto.tschat.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.thinksnsbase.base.BaseActivity;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.tschat.R;
import com.quareto.tschat.adapter.ChatMemberAdapter;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.bean.UserLogin;
import com.quareto.tschat.util.MediaUtils;
import com.quareto.tschat.http.ImageUploadApi;
import com.quareto.tschat.listener.ChatMembersInter;
import com.quareto.tschat.listener.OnChatItemClickListener;
import com.quareto.tschat.listener.OnPopupWindowClickListener;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.teccent_tim.chat.Util;
import com.quareto.tschat.teccent_tim.chat.bean.AttachBean;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.bean.NormalConversation;
import com.quareto.tschat.teccent_tim.chat.model.EventReGetMessage;
import com.quareto.tschat.teccent_tim.chat.model.EventUpdateConversation;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;
import com.quareto.tschat.widget.GridViewNoScroll;
import com.quareto.tschat.widget.ChoicePopupWindow;
import com.quareto.tschat.widget.AvatarPicker;
import com.quareto.tschat.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.utils.StatusBarUtils;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class ActivityChatInfo extends BaseActivity implements View.OnClickListener, ChatMembersInter {
	private TextView chatNameView;
	private LinearLayout exitLayout, clearDbLayout;
	private LinearLayout changeNameLayout;
	private TextView exitView;
	private ImageView backView;
	private GridViewNoScroll memberGrid;
	private RelativeLayout changeFaceLayout;
	private GroupIcon groupIconView;
	/**
	 * Set only in loadGroupMembers, so it stays false for C2C chats. It picks the exit label, the
	 * popup title, deleteGroup versus quitGroup, and whether the delete tile is appended.
	 */
	protected boolean isOwnerOrAdmin;
	private ChatMemberAdapter memberAdapter;
	private LoadingDialog loadingDialog;
    private AvatarPicker avatarPicker;

	/**
	 * Both come from the launching intent in loadIntentExtras, which must run before initViews and
	 * initMemberAdapter read them.
	 */
	protected String conversationId;
	protected TIMConversationType conversationType;
    /**
     * Holds the last title accepted by the request-140 branch of onActivityResult.
     */
    private String newTitle;
    private File cameraFile;
    private String selectedImagePath;
	
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and then the
	 * adapter is notified. For groups, real members come first, followed by placeholder tiles with
	 * uid -1 and, for owners and admins, uid -2.
	 */
	List<ModelUser> members = new ArrayList<>();
	
	@Override
	protected boolean hasTitleBar() {
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (hasTitleBar()) {
			initWindowStyle();
		}

		statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
		if (useAlternateStyle()) {
			StatusBarUtils.setLightMode(this);
		} else {
			StatusBarUtils.setDarkMode(this);
		}

		setContentView(getLayoutId());
		// Runs after setContentView, because the title bar view only exists once the layout is
		// inflated.
		initTitleBar(findViewById(R.id.rl_title));

		// Order matters: the extras feed initViews (conversation lookup) and initMemberAdapter
		// (conversationId), and the views must exist before listeners are bound.
		loadIntentExtras();
		initViews();
		bindClickListeners();
		initMemberAdapter();

        // Created before loadChatMembers, which shows it at once. It is dismissed only by the load
        // callbacks or by the C2C branch.
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadChatMembers();
        // Registered here and removed in onDestroy, so the application's activity list keeps this
        // screen only while it lives.
        MyApplication.addActivity(this);
	}

	protected void initMemberAdapter() {
		// The adapter receives the members field itself, not a copy, which is why
		// notifyDataSetChanged after mutating the list is enough.
		memberAdapter = new ChatMemberAdapter(this, members, "show", conversationId);
		// The chat screen's static instance also handles item clicks on member tiles, but only
		// when that screen is alive at setup time.
		if(ActivityChat.instance != null) {
			memberAdapter.setOnChatItemClickListener((OnChatItemClickListener) ActivityChat.instance);
		}
		memberGrid.setAdapter(memberAdapter);
	}

	private void loadIntentExtras() {
		conversationId = getIntent().getStringExtra("identify");
		conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
	}

	private void initViews() {
		exitLayout = (LinearLayout) this.findViewById(R.id.ll_exit_btn);
		exitView = (TextView) this.findViewById(R.id.tv_exit);
		changeNameLayout = (LinearLayout) this.findViewById(R.id.ll_change_chat_name);
		clearDbLayout = (LinearLayout) this.findViewById(R.id.ll_clear_db);
		memberGrid = (GridViewNoScroll) this.findViewById(R.id.listView);
		backView = (ImageView) this.findViewById(R.id.iv_back);
		chatNameView = (TextView) this.findViewById(R.id.tv_chat_name);
		changeFaceLayout = (RelativeLayout) findViewById(R.id.rl_change_group_face);
		groupIconView = (GroupIcon) findViewById(R.id.iv_group_face);
        avatarPicker = new AvatarPicker(this, null);

		// A colour value of 0 is fully transparent, so pressed grid items get no highlight.
		memberGrid.setSelector(new ColorDrawable(0));
		TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, conversationId);
		NormalConversation normalConversation = new NormalConversation(conversation);
		// Gives the radius in pixels as half of 25dp. At density 3.0 this is 25*3/2 = 37.5, which
		// the int cast truncates to 37.
		groupIconView.setForceRadius((int)(25 * this.getResources().getDisplayMetrics().density / 2));
		normalConversation.setNameAndIcon(chatNameView, groupIconView);

		// One-to-one chats have no group name to change and no group to leave, so both rows are
		// hidden.
		if(conversationType == TIMConversationType.C2C) {
			changeNameLayout.setVisibility(View.GONE);
			exitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * C2C chats have no member list, so the list is emptied and the dialog closed at once. For
	 * groups the dialog stays up until loadGroupMembers' callback chain ends.
	 */
	private void loadChatMembers() {
		loadingDialog.show();
		if(conversationType == TIMConversationType.C2C) {
			clearMembers();
			loadingDialog.dismiss();
		} else {
			loadingDialog.show();
			loadGroupMembers();
		}
	}

	protected void bindClickListeners() {
		backView.setOnClickListener(this);
		changeNameLayout.setOnClickListener(this);
		clearDbLayout.setOnClickListener(this);
		exitView.setOnClickListener(this);
		changeFaceLayout.setOnClickListener(this);
	}

	protected int getLayoutId() {
		return R.layout.activity_chat_info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 140 is a new title (also sent by renameGroup), 141 is users picked in
		// ActivitySelectUser, 155 is a camera shot, 156 is a gallery pick, and 157 is the upload
		// step, triggered internally after 156.
		if (requestCode == 140) {//群聊资料修改
			if (resultCode == RESULT_OK) { //获取输入内容
				// With RESULT_OK, data is expected to be non-null here. Both the rename callback
				// and a finishing editor pass an Intent.
				if (data.hasExtra("title")) {
					newTitle = data.getStringExtra("title");
					if (!TextUtils.isEmpty(newTitle)) {
						chatNameView.setText(newTitle);
					}
				}
			}
		} else if(requestCode == 141) {
			if (resultCode == RESULT_OK) {
				List<ModelUser> userInfoList = data.getParcelableArrayListExtra("user");
				if(userInfoList == null) {
					userInfoList = new ArrayList<>();
				}
				// Drops users who are already members, using ModelUser equality via contains.
				// After a removal, i-- keeps the index on the element that shifted in. Example:
				// [A,B] with A present removes A at i=0, i becomes -1 and then 0, and B is still
				// checked.
				for(int i = 0; i < userInfoList.size(); i ++) {
					ModelUser user = userInfoList.get(i);
					if(members.contains(user)) {
						userInfoList.remove(user);
						i--;
					}
				}
				// Passes a non-null list, so addMember invites instead of reopening the picker. An
				// all-duplicate list ends up empty and addMember returns without a call.
				addMember(userInfoList);
			}
		} else if(requestCode == 155) {
		if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
			String path = cameraFile.getAbsolutePath();
            avatarPicker.setPath(path);
            avatarPicker.setUri(Uri.fromFile(new File(path)));
		} 

		} else if(requestCode == 156) {
			// A cancelled gallery pick may deliver null data, so the branch returns before reading
			// extras.
			if(data ==null)return;
			if(resultCode == RESULT_OK){
				List<String> pathList = data.getStringArrayListExtra("select_result");
				if(pathList!=null&& pathList.size()>0){
					selectedImagePath = pathList.get(0);	//得到选择返回的图片地址
                    avatarPicker.setPath(selectedImagePath);
                    avatarPicker.setUri(MediaUtils.getImageUriFromPath(ActivityChatInfo.this, selectedImagePath));
                    // Moves straight to the upload step. The 157 branch never reads data, so
                    // passing null is fine.
                    onActivityResult(157, RESULT_OK, null);
				}

			}
		} else if (requestCode == 157) {
                if (resultCode == RESULT_OK) {
                    if (resultCode == RESULT_OK && !TextUtils.isEmpty(avatarPicker.getPath())) {
                        uploadGroupFace(avatarPicker.getPath().replace("file://", ""));
                    }
                }
        }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.ll_clear_db) {
			// The action runs only when the first ("确定") button is pressed. The second button does
			// nothing.
			ChoicePopupWindow clearChatPopup = new ChoicePopupWindow(this, v,"清除聊天记录",
					"确定", "取消");
			clearChatPopup.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
				@Override
				public void firstButtonClick() {
					clearChatHistory();
				}
				@Override
				public void secondButtonClick() { }
			});
		} else if (id == R.id.ll_change_chat_name) {
			renameGroup();
		} else if (id == R.id.rl_change_group_face) {
			// Opens the image selector, whose result returns under request code 156.
			startActivityForResult(new Intent(this, me.nereo.multi_image_selector.MultiImageSelectorActivity.class)
					.putExtra(me.nereo.multi_image_selector.MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0), 156);
		} else if (id == R.id.tv_exit) {
			// Uses the same isOwnerOrAdmin test as the exit label, so the confirmation matches the
			// button text.
			ChoicePopupWindow exitGroupPopup = new ChoicePopupWindow(this, v,
					isOwnerOrAdmin ? "解散群聊" : "退出群聊",
					"确定", "取消");
			exitGroupPopup.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
				@Override
				public void firstButtonClick() {
					exitGroupChat();
				}
				@Override
				public void secondButtonClick() { }
			});
		}
	}

	@Override
	public void addMember(List<ModelUser> members){
		if (members == null) {
			startActivityForResult(new Intent(this, ActivitySelectUser.class).putExtra("select_type", 185), 141);
			return;
		}
		// An empty list means nothing to invite, and returning here also keeps the loading dialog
		// from being shown with nothing to close it.
		if (members.isEmpty()) return;
		List<String> ids = new ArrayList<>();
		// Local uids are converted to IM identifiers, because the SDK invites by identifier.
		for (ModelUser u : members) ids.add(Util.getUserName(u.getUid()));
		loadingDialog.show();
		TIMGroupManagerExt.getInstance().inviteGroupMember(conversationId, ids, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
			@Override
			public void onError(int code, String msg) {
				loadingDialog.dismiss();
				Toast.makeText(ActivityChatInfo.this, "添加群成员失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(List<TIMGroupMemberResult> results) {
				// Rather than merging the per-user results, the whole member list is reloaded.
				// That reload's final callback also closes the dialog shown above.
				loadChatMembers();
			}
		});
	}

	/** Asks for the group's new name and gives it to the group. */
	private void renameGroup() {
		EditText nameInput = new EditText(this);
		// Pre-fills the field with the current name so the user edits rather than retypes it.
		nameInput.setText(chatNameView.getText());
		new AlertDialog.Builder(this).setTitle("修改群名称").setView(nameInput)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", (d, w) -> {
					String title = nameInput.getText().toString().trim();
					// A blank or whitespace-only name is ignored: the dialog closes and no SDK
					// call is made.
					if (TextUtils.isEmpty(title)) return;
					TIMGroupManagerExt.getInstance().modifyGroupInfo(new TIMGroupManagerExt.ModifyGroupInfoParam(conversationId).setGroupName(title), new TIMCallBack() {
						@Override
						public void onError(int code, String msg) {
							Toast.makeText(ActivityChatInfo.this, "修改群名称失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess() {
							// Reuses the request-140 branch of onActivityResult to store the title
							// and update the name view.
							onActivityResult(140, RESULT_OK, new Intent().putExtra("title", title));
						}
					});
				}).show();
	}

	@Override
	public void deleteMember(int uid) {
		// Shown only when not already visible, so a delete during a reload does not show it twice.
		if(loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		TIMGroupManagerExt.DeleteMemberParam param = new TIMGroupManagerExt.DeleteMemberParam(conversationId, Collections.singletonList(Util.getUserName(uid)));
		// The callback is raw, so onSuccess gets an Object and casts it. reloadMembers ignores the
		// results and reloads the full list, whose chain then dismisses the dialog.
		TIMGroupManagerExt.getInstance().deleteGroupMember(param, new TIMValueCallBack() {
			@Override
			public void onSuccess(Object o) {
				reloadMembers((List<TIMGroupMemberResult>) o);
			}

			@Override
			public void onError(int code, String msg) {
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ActivityChatInfo.this, "删除群成员失败", Toast.LENGTH_SHORT).show();
			}

			public void reloadMembers(List<TIMGroupMemberResult> results) {
				loadChatMembers();
			}
		});
	}
	@Override
	public void clearChatHistory() {
		TIMConversation conversation = TIMManager.getInstance().getConversation(conversationType, conversationId);
		// Only messages stored on this device are removed.
		new TIMConversationExt(conversation).deleteLocalMessage(new TIMCallBack() {
			@Override
			public void onError(int code, String msg) {
				Toast.makeText(ActivityChatInfo.this, "清除聊天记录失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				// Empties the open chat screen, if any, and posts EventReGetMessage so subscribers
				// reload messages.
				if (ActivityChat.instance != null) ActivityChat.instance.clearMessages();
				EventBus.getDefault().post(new EventReGetMessage());
				Toast.makeText(ActivityChatInfo.this, "已清除聊天记录", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void exitGroupChat() {
		// Owners and admins dissolve the group for everyone, while other members only leave it.
		if(isOwnerOrAdmin) {
			String userToDelete =conversationId.substring(conversationId.indexOf('#')+1);
			TIMGroupManager.getInstance().deleteGroup(conversationId, new TIMCallBack() {
				@Override
				public void onError(int code, String msg) {
					Toast.makeText(ActivityChatInfo.this, "解散群组失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess() {
					Toast.makeText(ActivityChatInfo.this, "解散群组成功", Toast.LENGTH_SHORT).show();
					// Posts the conversation change so subscribers can update their conversation
					// list. Then both this screen and the chat screen close, since the group is no
					// longer usable.
					EventBus.getDefault().post(new EventUpdateConversation(TIMConversationType.Group, conversationId));
					finish();
					if(ActivityChat.instance != null) {
						ActivityChat.instance.finish();
					}
				}
			});
		} else {
	        TIMGroupManager.getInstance().quitGroup(conversationId, new TIMCallBack() {
	            @Override
				public void onError(int code, String msg) {
					Toast.makeText(ActivityChatInfo.this, "退出群组失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess() {
					Toast.makeText(ActivityChatInfo.this, "退出群组成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new EventUpdateConversation(TIMConversationType.Group, conversationId));
					finish();
					if(ActivityChat.instance != null) {
						ActivityChat.instance.finish();
					}
				}
			});
		}
	}


    public void uploadGroupFace(String path){
        // Two stages: the image goes to the app's own upload endpoint, and only a successful
        // result's URL is written to the group's face through the IM SDK.
        new ImageUploadApi(this).upload(path, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The response bytes are decoded with the platform default charset and parsed as
                // BaseJson wrapping an AttachBean.
                BaseJson json = new Gson().fromJson(new String(bytes), new TypeToken<BaseJson<AttachBean>>(){}.getType());
                // A status of 1 counts as success. Any other status shows the server's own message
                // instead.
                if(json.getStatus() == 1){
                    TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(conversationId);
                    AttachBean bean = (AttachBean) json.getData();
                    param.setFaceUrl(bean.getUrl());
                    TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String msg) {
                            Toast.makeText(ActivityChatInfo.this, "上传群头像失败", Toast.LENGTH_SHORT).show();
                            Log.e("ActivityChatInfo", "onError(): " + code + " msg: " + msg);
                        }
                        @Override
                        public void onSuccess() {
                            // The icon is refreshed from the local file path, not the uploaded
                            // URL, so the new face shows without a download.
                            groupIconView.setIcons(avatarPicker.getPath());
                            Toast.makeText(ActivityChatInfo.this, "修改群头像成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(ActivityChatInfo.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ActivityChatInfo.this, "上传群头像失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		MyApplication.removeActivity(this);
		super.onDestroy();
	}


	/**
	 * Only empties the list. The adapter is not notified here.
	 */
	public void clearMembers() {
		members.clear();
	}

    /**
     * The list is emptied before the async fetch starts, and it is refilled only in applyProfiles.
     * A failure at either step leaves it empty.
     */
    public void loadGroupMembers() {
        members.clear();
        // The role comes from the GroupInfo cache. Owners and admins see the dissolve label, and
        // the exit popup uses the same test so its title matches the button.
        isOwnerOrAdmin = GroupInfo.getInstance().getRole(conversationId) == TIMGroupMemberRoleType.Admin
                || GroupInfo.getInstance().getRole(conversationId) == TIMGroupMemberRoleType.Owner;
        // Enabled for groups, since leaving or dissolving only applies there.
        exitView.setEnabled(true);
        exitView.setText(isOwnerOrAdmin ? "解散群聊" : "退出群聊");
        //获取群成员列表
        TIMGroupManagerExt.getInstance().getGroupMembers(this.conversationId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                loadProfiles(timGroupMemberInfos);
            }

            @Override
            public void onError(int code, String msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(ActivityChatInfo.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
            }

            /**
             * 通过用户id获取用户详情信息
             * @param timGroupMemberInfos
             */
            public void loadProfiles(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Without schedulers this Rx chain runs on the calling thread. It drops null
                // entries, maps each one to its IM identifier, and emits one list for a single
                // batch profile request.
                Observable.from(timGroupMemberInfos)
                        .filter(info -> info != null)
                        .map(TIMGroupMemberInfo::getUser)
                        .toList()
                        .subscribe(identifiers -> {
                            TIMFriendshipManager.getInstance().getUsersProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
                                @Override
                                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                    applyProfiles(timUserProfiles);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(ActivityChatInfo.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
                                }

                                /**
                                 * 获取详情信息成功后应用到界面上
                                 * @param timUserProfiles
                                 */
                                public void applyProfiles(List<TIMUserProfile> timUserProfiles) {
                                    // Every end of the load chain closes the dialog: here on
                                    // success, and in both onError callbacks on failure.
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // For the logged-in user, the stored login name replaces the
                                    // IM nickname.
                                    UserLogin loginUser = TimChatManager.getLoginUser();
                                    for (TIMUserProfile item : timUserProfiles) {
                                        ModelUser user = new ModelUser();
                                        // Turns the IM identifier back into a local uid, the
                                        // reverse of Util.getUserName used when inviting or
                                        // deleting.
                                        user.setUid(Util.getUidByTimName(item.getIdentifier()));
                                        user.setUserName(item.getNickName());
                                        user.setRemark(item.getRemark());
                                        user.setFace(item.getFaceUrl());
                                        if (loginUser != null && user.getUid() == loginUser.getUid())
                                            user.setUserName(loginUser.getUserName());
                                        members.add(user);
                                    }
                                    // the add tile for everyone, the delete-mode tile for owners and admins
                                    ModelUser addTile = new ModelUser();
                                    // Placeholders come after every real member, so they end the
                                    // grid with -1 before -2. Their uids do not correspond to real
                                    // users.
                                    addTile.setUid(-1);
                                    members.add(addTile);
                                    if (isOwnerOrAdmin) {
                                        ModelUser deleteTile = new ModelUser();
                                        deleteTile.setUid(-2);
                                        members.add(deleteTile);
                                    }
                                    //刷新群成员
                                    memberAdapter.notifyDataSetChanged();
                                }
                            });
                        });
            }
        });
    }
}
