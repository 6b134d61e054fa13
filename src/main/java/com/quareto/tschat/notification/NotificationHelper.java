/*
 * Posts status-bar notifications for chat messages that arrive while the app is in the background,
 * one notification per room id. It keeps unread counts per room and an overall total.
 * notifyNewMessages adds one per list item and then shows only the last item, and clearRoom
 * subtracts a room's count and cancels its notification. init must run first, because it sets the
 * context, the NotificationManager and the language-specific texts that showNotification uses. An
 * optional NotificationProvider can replace the icon, title, ticker, body text and launch Intent.
 */
package com.quareto.tschat.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.tschat.bean.ModelChatMessage;
import com.quareto.tschat.bean.ModelChatUserList;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationHelper {

	/**
	 * Texts by index; only index 6 is used below, with %1 for the number of contacts and %2 for
	 * the number of messages.
	 */
	protected static final String[] englishMessages = {
			"sent a message",
			"sent a picture",
			"sent a voice",
			"sent location message",
			"sent a video",
			"sent a file",
			"%1 contacts sent %2 messages"
		};

		protected static final String [] chineseMessages = {
				"发来一条消息",
				"发来一张图片",
				"发来一段语音",
				"发来位置信息",
				"发来一个视频",
				"发来一个文件",
				"%1个联系人发来%2条消息"
			};

		protected Context context;
		protected String packageName;
		/**
		 * Either the Chinese or the English array, chosen in init from the default locale.
		 */
		protected String [] messages;
		protected AudioManager audioManager;
		protected Vibrator vibrator;
		protected NotificationProvider provider;

		private Ringtone ringtone = null;
		protected NotificationManager notificationManager = null;
		/**
		 * 每个会话(room id)的未读消息数
		 */
		protected Map<Integer, Integer> unreadCounts = new HashMap<Integer,Integer>();
		/**
		 * Messages counted across all rooms; clearRoom never lets it go below 0.
		 */
		protected int unreadTotal = 0;
		protected int notifiedCount = 0;


		public NotificationHelper init(Context context){
			this.context = context;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// packagename of the App, used for Intent
			packageName = this.context.getApplicationInfo().packageName;
			String lang = Locale.getDefault().getLanguage();
			// Only the "zh" language code selects Chinese; every other language gets English.
			if(lang.equals("zh")){
				messages = chineseMessages;
			}else{
				messages = englishMessages;
			}
			audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			return this;
		}


		/**
		 * 取消提示
		 *
		 * @param id
		 */
		void cancelNotification(int id) {

			// cancel
			if (notificationManager != null) {
				// An id of 0 cancels all of this app's notifications rather than one.
				if (id == 0) {
					notificationManager.cancelAll();
				} else {
					notificationManager.cancel(id);
				}

			}

		}

		public void clearRoom(int roomID, int conversationUnreadCount){
			// Clearing more than the total clamps it to 0; for example a total of 3 minus 5 gives
			// 0, while 5 minus 3 gives 2.
			if(unreadTotal >= conversationUnreadCount)
				unreadTotal = unreadTotal - conversationUnreadCount;
			else
				unreadTotal = 0;
			unreadCounts.remove(roomID);
			cancelNotification(roomID);
		}
		/**
		 * 通知栏消息提示
		 */
		public synchronized void notifyNewMessages(List<ModelChatUserList> lists) {
			// Null or empty input does nothing; the method is synchronized, so concurrent callers
			// update the counters one at a time.
			if(lists == null || lists.isEmpty()){
				return;
			}
			// While the app is in the foreground nothing is counted or shown.
			if(!BaseApplication.isForeGround){
				Log.d("notify", "app is running in backgroud");
				notifyUnreadRooms(lists, false);
			}
		}


		/**
		 * unread rooms notify
		 */
		protected void notifyUnreadRooms(List<ModelChatUserList> lists, boolean foreground) {

			int size = lists.size();
			for (int i = 0; i < size; i++) {
				ModelChatUserList list = lists.get(i);
				if(!foreground){
					// Each list item counts as one new message for its room; for example items for
					// rooms 4, 4 and 9 add 3 to the total, give room 4 a count of 2 and give room
					// 9 a count of 1.
					unreadTotal += 1;
					int unread = 0;
					if(unreadCounts.containsKey(list.getRoom_id())){
						unread = unreadCounts.get(list.getRoom_id());
					}
					unreadCounts.put(list.getRoom_id(), unread+1);
				}
				if (i == size - 1){
					// only show newest notification
					showNotification(list, foreground, false);
				}

			}
		}

		/**
		 * Show a notification for the newest message of the room
		 */
		protected void showNotification(ModelChatUserList list, boolean foreground, boolean active) {
			ModelChatMessage lastMessage = list.getLastMessage();
			String fromName;
				// The sender's remark is preferred over their user name when it is set.
				if (TextUtils.isEmpty(lastMessage.getRemark())) {
					fromName = lastMessage.getFrom_uname();
				} else {
					fromName = lastMessage.getRemark();
				}
			try {
				// A null name shows as 未知 before the colon and the item's content.
				String ticker =  ((fromName)!=null?fromName:"未知")+":"+list.getContent();
				String contentTitle = (String)context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
				if(provider != null){
					String displayedText = provider.getDisplayedText(list);
					String title = provider.getTitle(list);
					if(displayedText != null)
						ticker = displayedText;
					if(title != null)
						contentTitle = title;
				}

				//make notification builder
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
						.setSmallIcon(context.getApplicationInfo().icon)
						.setWhen(System.currentTimeMillis());

				// prepare intent which is triggered if the
				// notification is selected

				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if(provider != null)
					intent = provider.getLaunchIntent(list);
				PendingIntent pendingIntent  = null;
				// Without a launch Intent the notification has no tap action; the room id is the
				// request code, so each room keeps its own PendingIntent and FLAG_UPDATE_CURRENT
				// refreshes its extras.
				if(intent != null)
					pendingIntent = PendingIntent.getActivity(context, list.getRoom_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Only active background calls count here; notifyUnreadRooms passes active as
				// false because it has already counted.
				if(active && !foreground){
					unreadTotal +=1;
				}

				int conversationCount = unreadCounts.size();

				// For example 2 rooms and 5 unread give "2 contacts sent 5 messages" in English.
				String content = messages[6].replaceFirst("%1", Integer.toString(unreadCounts.size())).replaceFirst("%2", Integer.toString(unreadTotal));
				if(provider != null){
					String latest = provider.getLatestText(list, conversationCount, unreadTotal);
					if(latest != null)
						content = latest;
					int smallIcon = provider.getSmallIcon(list);
					if(smallIcon != 0)
						mBuilder.setSmallIcon(smallIcon);
				}

				mBuilder.setContentTitle(contentTitle);// 设置通知栏标题
				mBuilder.setTicker(ticker);
				mBuilder.setContentText(content);
				if(pendingIntent != null)
					mBuilder.setContentIntent(pendingIntent); // 设置通知栏点击意图
				// The badge shows this room's count from unreadCounts, which notifyUnreadRooms has
				// just filled for background calls.
				mBuilder.setNumber(unreadCounts.get(list.getRoom_id()));
				mBuilder.setAutoCancel(true); // 设置这个标志当用户单击面板就可以让通知将自动取消

				Notification note = mBuilder.build();
				note.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				// 取消通知
				notificationManager.cancel(list.getRoom_id());
				notificationManager.notify(list.getRoom_id(), note);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	/**
	 * Extensible functions
	 *
	 */
	public interface NotificationProvider {
		/**
		 * 当有新消息发来时设置自定义notification
		 * @param list
		 * @return 0 for default else customer
		 */
		public int getSmallIcon(ModelChatUserList list);

		/**
		 * 自定义notification title
		 * @param list
		 * @return null for default else customer
		 */
		public String getTitle(ModelChatUserList list);

		/**
		 * 自定义状态栏显示的内容
		 * @param list
		 * @return null for default else customer
		 */
		public String getDisplayedText(ModelChatUserList list);

		/**
		 * 自定义notification的body text
		 * @param list
		 * @return null for default else customer
		 */
		public String getLatestText(ModelChatUserList list, int fromUsers, int messageNum);

		/**
		 * 获取点击notification后的意图
		 * 默认为启动App的主Activity,您也可以自定义
		 * @param list
		 */
		public Intent getLaunchIntent(ModelChatUserList list);
	}

	public void setProvider(NotificationProvider provider) {
		this.provider = provider;
	}

}
