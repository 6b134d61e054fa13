/*
 * Turns a list of users into a ModelChatUserList describing either a one-to-one chat or a group
 * chat, and passes it to dispatch with the caller's handler. Only the list constructor stores the
 * users and sets the group flag on chatList, and prepareChat then branches on chatList.isSingle(),
 * so that constructor has to run first.
 */
package com.quareto.tschat.util;

import com.quareto.tschat.bean.ModelChatUserList;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.inter.ChatCoreResponseHandler;

import java.util.List;

public class ChatSessionBuilder {
	private List<ModelUser> users;
	private ModelChatUserList chatList = new ModelChatUserList();
	private String groupTitle, groupId;

	public ChatSessionBuilder() {

	}

	public ChatSessionBuilder(List<ModelUser> users) {

		this.users = users;
		// 多人为群聊
		if (users.size() > 1) {
			// More than one user sets is_group to 0; a single user or an empty list sets 1.
			chatList.setIs_group(0);
		} else {
			chatList.setIs_group(1);
		}
	}

	public void prepareChat(final ChatCoreResponseHandler handler) {

		if (users.size() == 0) {
			return;
		}
		if (chatList.isSingle()) { // 一对一
			chatList.setTo_uid(users.get(0).getUid());
			chatList.setTo_name(users.get(0).getUserName());
			chatList.setFrom_uface_url(users.get(0).getFace());
		} else { // 群聊
			groupId = "";
			groupTitle = "群组会话";
			int participantsCount = users.size();
			// Joins the uids with commas and no trailing comma; uids 3, 7 and 9 give "3,7,9".
			for (int i = 0; i < participantsCount; i++) {
				if (i != participantsCount - 1) {
					groupId += users.get(i).getUid() + ",";
				} else {
					groupId += users.get(i).getUid();
				}
			}
			chatList.setTitle(groupTitle);
			chatList.setGroupId(groupId);
		}
		dispatch(chatList, handler);
	}

	private void dispatch(ModelChatUserList chat, final ChatCoreResponseHandler handler) {
	}

}
