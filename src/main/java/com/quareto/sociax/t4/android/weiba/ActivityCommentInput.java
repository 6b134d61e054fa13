/*
 * Comment composer for a weiba post, which can also reply to an existing comment passed in the
 * intent. onCreate reads the extras, builds the views, wires the listeners and starts the word
 * counter. The title's right button validates the text and posts it on a worker thread, and
 * resultHandler carries the outcome back to the UI thread, finishing with RESULT_OK on success.
 * The face panel and the soft keyboard share the bottom area, and keyboardShown, pendingFaceOpen
 * and faceShown track which one is up.
 */
package com.quareto.sociax.t4.android.weiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.modle.AppConfigModel;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.exception.UpdateException;
import com.quareto.sociax.t4.exception.VerifyErrorException;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.thinksnsbase.activity.widget.ListFaceView;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.thinksnsbase.utils.ByteUtils;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.utils.WordCount;
import com.quareto.sociax.unit.AppConfigManager;
import com.quareto.tschat.util.KeyboardHeightObserver;

/**
 * 评论输入界面
 * 
 */
public class ActivityCommentInput extends QuaretoAbscractActivity implements
		OnClickListener, KeyboardHeightObserver.KeyboardVisibilityListener {

	/** 类型 */
	private String postType;
	/** 被评论分享的id */
	private int targetId;

	/** 回复的内容 */
	private EditText contentInput;

	/** 文字计数器 */
	private WordCount wordCounter;
	/** 信息内容限制字数按钮 */
	private TextView wordCountView;

	/** 表情按钮 */
	private ImageView faceButton;
	/** 表情显示面板 */
	private ListFaceView faceView;

	/** 表情按钮父布局 */
	private LinearLayout buttonLayout;
	/** 是否显示表情面板 */
	private boolean faceShown = false;

	/** 被回复的评论的对象：评论和回复都为null才是评论帖子 */
	private ModelComment replyComment;
	/** 被回复的评论的ID(不是微博ID)：评论和回复都为null才是评论帖子 */
	private int replyCommentId;
	/** 被回复的评论的uid : 评论和回复都为null才是评论帖子 */
	private int replyUid;

	/** 被回复的评论的文本标识 */
	private String replyHint;

	/** 发送的加载窗 */
	private SmallDialog loadingDialog;
	/** 键盘是否展开 */
	private boolean keyboardShown;
	/** 是否等待键盘关闭后展开表情框 */
	private boolean pendingFaceOpen;

	// 读取传递页面信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read ahead of super.onCreate, so the type, ids and replyHint are populated
		// before any base-class setup runs.
		readIntentExtras();

		super.onCreate(savedInstanceState);

		initViews();
		bindListeners();
		initState();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment_input;
	}

	@Override
	public String getTitleText() {
		return "";
	}

	public void readIntentExtras() {
		Intent intent = getIntent();
		// Only the type "post_comment" leads to a send; with any other value the publish button
		// does nothing after validation.
		postType = intent.getStringExtra("type");
		targetId = intent.getIntExtra("id", 0);

		replyComment = (ModelComment) intent
				.getSerializableExtra("comment");

		// A non-null comment extra switches the screen to reply mode. The hint uses the remark
		// when it is non-empty, otherwise the user name, inserted into the comment_format_reply
		// string.
		if (replyComment != null) {
			if(!TextUtils.isEmpty(replyComment.getRemark())){
				replyHint = String.format(getString(R.string.comment_format_reply),
						replyComment.getRemark());
			}else{
				replyHint = String.format(getString(R.string.comment_format_reply),
						replyComment.getUname());
			}

			replyCommentId = replyComment.getComment_id();
			// Integer.parseInt throws NumberFormatException when the uid string is not a decimal
			// integer, and that would abort onCreate.
			replyUid = Integer.parseInt(replyComment.getUid());
		}
	}

	/** 初始化文本输入计数器 */
	private void setupWordCounter() {
		wordCounter=new WordCount(contentInput, wordCountView);
		wordCountView.setText(String.valueOf(wordCounter.getMaxCount()));
		contentInput.addTextChangedListener(wordCounter);
	}

	public void initViews() {
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		contentInput = (EditText)findViewById(R.id.et_send_content);

		faceButton=(ImageView) findViewById(R.id.img_face);
		wordCountView=(TextView)findViewById(R.id.overWordCount);

		faceView=(ListFaceView) findViewById(R.id.face_view);
		faceView.initSmileView(contentInput);

		if (!TextUtils.isEmpty(replyHint)) {
			contentInput.setHint(replyHint);
		}

		loadingDialog = new SmallDialog(this, "发送中..");
		// The observer reports keyboard show and hide events to onVisibilityChanged, which updates
		// keyboardShown and performs a deferred face-panel opening.
		KeyboardHeightObserver heightObserver = new KeyboardHeightObserver(this);
		heightObserver.setVisibilityListener(this);
	}

	public void initState() {
		setupWordCounter();
		updateFaceIcon(faceShown);
	}

	public void bindListeners() {
		faceButton.setOnClickListener(this);
		contentInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field closes the face panel and, through
				// updateFaceIcon(false), raises the keyboard. Returning false lets the EditText
				// still handle the touch for focus and cursor placement.
				faceView.setVisibility(View.GONE);
				faceShown=false;
				updateFaceIcon(faceShown);
				return false;
			}
		});

	}

	@Override
	protected CustomTitle createTitle() {
		return new LeftAndRightTitle(this, "取消", "发布");
	}

	@Override
	public OnClickListener getRightClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentInput.getText().toString();
				// Whitespace-only input is rejected with a toast. The length check then runs on
				// the text as typed, before any reply prefix is added.
				if (TextUtils.isEmpty(content.trim())) {
					ToastUtils
							.showShortMessage(getResources().getString(R.string.alert_no_content));
					return;
				}

				if(!checkContentLength(content)) return;

				ModelComment comment=new ModelComment();
				// The target post id goes into the comment_id field. In reply mode the replied
				// comment's id goes into replyCommentId and the content gets a "回复@name：" prefix,
				// which never counts toward the length limit.
				comment.setComment_id(targetId);
				if (replyComment != null) {
					content = "回复@" + replyComment.getUname() + "："
							+ content;
					comment.setReplyCommentId(replyComment.getComment_id());
				}
				comment.setContent(content);
				//发送评论
				if ("post_comment".equals(postType)) {
					loadingDialog.show();
					sendComment(comment);
				}
			}
		};
	}

	// 发送微吧帖子评论
	private void sendComment(final ModelComment comment) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs off the UI thread, and every outcome posts what=1: on success the
					// server reply is in obj, and when ApiException, VerifyErrorException or
					// UpdateException is thrown obj is empty.
					ModelBackMessage result=new Api.WeibaApi().commentPost(comment);
					Message msg=resultHandler.obtainMessage();
					msg.obj=result;
					msg.what=1;
					resultHandler.sendMessage(msg);
				} catch (ApiException e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(1);
				} catch (VerifyErrorException e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(1);
				} catch (UpdateException e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where the dialog and toasts can be used.
	 */
	private Handler resultHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what==1){
				loadingDialog.dismiss();
				// A null obj means the request threw, and net_fail is shown. Otherwise the
				// server's message is toasted. Only status 1 sets RESULT_OK and closes the screen;
				// any other status leaves the text in place for another try.
				ModelBackMessage result=(ModelBackMessage)msg.obj;
				if(result!=null) {
					ToastUtils.showShortMessage(result.getMsg());
				} else {
					ToastUtils.showShortResource(R.string.net_fail);
				}
				if(result!=null && 1==result.getStatus()){
					setResult(Activity.RESULT_OK);
					ActivityCommentInput.this.finish();
				}
			}
		}
	};

	@Override
	public OnClickListener getLeftClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnitSociax.hideSoftKeyboard(ActivityCommentInput.this, contentInput);
				ActivityCommentInput.this.finish();
			}
		};
	}

	/** 更改表情切换图标 */
	private void updateFaceIcon(boolean shown) {
		// When the panel is shown, the button shows the keyboard icon and the keyboard is hidden.
		// When the panel is hidden, the face icon returns and the keyboard is brought up.
		if (shown) {
			faceButton.setImageResource(R.drawable.key_bar);
			UnitSociax.hideSoftKeyboard(this, contentInput);
		} else {
			faceButton.setImageResource(R.drawable.face_bar);
			UnitSociax.showSoftKeyborad(this, contentInput);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_face:
			if (faceView.getVisibility() == View.GONE) {
				// While the keyboard is up, the panel is not shown yet. pendingFaceOpen is set and
				// the keyboard is hidden, and onVisibilityChanged opens the panel once the hide is
				// reported, so keyboard and panel do not appear together.
				if(keyboardShown){
					pendingFaceOpen = true;
					UnitSociax.hideSoftKeyboard(this, contentInput);
				}else{
					faceView.setVisibility(View.VISIBLE);
					faceButton.setImageResource(R.drawable.key_bar);
				}
			} else if (faceView.getVisibility() == View.VISIBLE) {
				faceView.setVisibility(View.GONE);
				updateFaceIcon(false);
				faceShown = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		UnitSociax.hideSoftKeyboard(ActivityCommentInput.this, contentInput);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts with the panel closed and the keyboard requested.
		faceView.setVisibility(View.GONE);
		updateFaceIcon(false);
	}

	/**
	 * @param content 要发送的评论的内容
	 * @return 是否在允许的字数范围之内
	 */
	private boolean checkContentLength(String content){
		AppConfigModel configModel = AppConfigManager.getAppConfig(this);
		// When there is no server word limit, the trimmed character count is compared with
		// Config.AppConfig.DEFAULT_MAX_CONTENT_COUNT.
		if(configModel == null || configModel.getWordLimit() == null){
			if (content.trim().length() > Config.AppConfig.DEFAULT_MAX_CONTENT_COUNT) {
				ToastUtils.showShortResource(R.string.out_of_content_length);
				return false;
			}
		}else{
			if ("post_comment".equals(postType)){
				// With a config, only post_comment is checked, using ByteUtils.getTextLength on
				// the trimmed text; a limit of zero or less turns the check off. Example: with a
				// limit of 140 and a measured length of 141, the message formatted with 140 is
				// shown and false is returned.
				int limitCount = AppConfigManager.getWordLimitCount(configModel.getWordLimit().weibaComment);
				if(limitCount > 0 && ByteUtils.getTextLength(content.trim()) > limitCount){
					ToastUtils.showShortMessage(String.format(getString(R.string.format_out_of_content_length), limitCount));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		keyboardShown = visible;
		// pendingFaceOpen is cleared on every callback, so a deferred opening happens only if the
		// very next change is the keyboard hiding.
		if(pendingFaceOpen && !visible){
			faceButton.setImageResource(R.drawable.key_bar);
			faceView.setVisibility(View.VISIBLE);
			faceShown=true;
		}
		pendingFaceOpen = false;
	}
}
