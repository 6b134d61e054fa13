/*
 * Launch screen that plays an intro animation, then decides where the user goes. Logged-in
 * tourists, and users whose chat session is still valid, go to the home screen. Users who need a
 * chat login are logged in first, and everyone else sees the login and register buttons. When
 * started with the "login_out" extra, it clears open activities and the user cache, then shows the
 * buttons at once without the animation. Button clicks and the show-buttons step are sent as
 * Message objects through a main-looper Handler, keyed by arg1 and what.
 */
package com.quareto.sociax.t4.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.utils.ActivityStack;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.zhongli.modules.register.RegisterActivity;
import com.quareto.tschat.teccent_tim.chat.bean.UserInfo;
import com.quareto.tschat.teccent_tim.chat.service.TLSService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuaretoActivity extends FragmentActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static QuaretoActivity instance;
	public Handler handler;
	private ImageView startImage;
	public static SharedPreferences countPrefs;
	private TextView loginView;
	private TextView registerView;

	public static QuaretoActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Full screen without a title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		boolean loggedOut = getIntent().getBooleanExtra("login_out", false);
		// A logout restart clears the activity list before this activity adds itself. Otherwise
		// the clear would remove the new screen as well.
		if (loggedOut) {
			Quareto.clearAllActivity();
			Quareto.getUserCache().clear();
		}
		Quareto.addActivity(this);
		instance = this;
		countPrefs = getSharedPreferences("count", MODE_PRIVATE);
		setContentView(R.layout.main);
		loginView = (TextView) findViewById(R.id.tv_login);
		registerView = (TextView) findViewById(R.id.tv_register);
		// Clicks send arg1 7 to the handler. A what of 5 opens login, and any other value opens
		// register.
		loginView.setOnClickListener(v -> {
				Message msg = new Message();
				msg.arg1 = 7;
				msg.what = 5;
				handler.sendMessage(msg);
		});
		registerView.setOnClickListener(v -> {
				Message msg = new Message();
				msg.arg1 = 7;
				msg.what = 6;
				handler.sendMessage(msg);
		});
		// Has to run before the animation starts, because enterApp and the click listeners both
		// post to this handler.
		initHandler();
        startImage=(ImageView)findViewById(R.id.img_start_dowm);
		if(loggedOut){
			showStartButtons();
			return;
		}
		Animation mAnim = AnimationUtils.loadAnimation(this,
				R.anim.start_imageview);
		mAnim.setFillAfter(true);
		mAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// animation finished, continue into the app
				enterApp();
			}
		});
	    startImage.startAnimation(mAnim);
	}

	private void initHandler() {
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 4 shows the buttons, arg1 7 starts the chosen screen, and any other message
				// is ignored.
				if (msg.arg1 == 4) {
					showStartButtons();
				} else if (msg.arg1 == 7) {
					Class activityClass = null;
					if (msg.what == 5) {
						activityClass = ActivityLogin.class;
					} else {
						activityClass = RegisterActivity.class;
					}
					ActivityStack.startActivity(QuaretoActivity.this,activityClass);
				}
			}
		};
	}

	/***
	 * Into the home page
	 */
	protected void enterApp() {
		Quareto app = (Quareto) getApplicationContext();
		app.initLoginInfo();
		if (app.isLoggedIn()) {// Auto login
			// Loads the last chat identifier and its signature into UserInfo before choosing a
			// route, so later chat calls have credentials.
			String userIdentifier = TLSService.getInstance().getLastUserIdentifier();
			UserInfo.getInstance().setId(userIdentifier);
			UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(userIdentifier));
			if(Quareto.getCurrentUser().isTourists()){ //Tourists, the access to the home page
				openHome();
			}else if(TsTimManager.isTimLoginNeeded()){
				// With no network the chat login isn't tried, and the user falls back to the
				// buttons.
				if (!UnitSociax.isNetWorkON(QuaretoActivity.this)) {
					ToastUtils.showShortResource(R.string.net_work_error);
					showStartButtons();
					return;
				}
				TsTimManager.loginTim(Quareto.getCurrentUser(), this, new TsTimManager
                        .LoginCallback() {
                    @Override
                    public void onLoginSuccess(ModelUser user) {
						openHome();
                    }

                    @Override
                    public void onLoginFailed() {
						// Shows the buttons through the main-looper handler rather than directly
						// in the callback. The user cache is then cleared, so the next launch
						// isn't treated as logged in.
						Message message = new Message();
						message.arg1 = 4;
						handler.sendMessage(message);
						Quareto.getUserCache().clear();
                    }
                });
			}else{
				// A logged-in, non-tourist user whose TIM session is still valid goes straight home.
				openHome();
			}
		} else {// not logged in, show the login and register buttons
			Message message = new Message();
			message.arg1 = 4;
			handler.sendMessage(message);
		}
	}

	protected void openHome() {
		Intent intent = new Intent(this, ActivityHome.class);
		// Passes the launch "type" extra on to the home screen when one is present.
		if (getIntent().hasExtra("type")) {
			intent.putExtra("type", getIntent().getStringExtra("type"));
		}
		startActivity(intent);
	}

	/**
	 *   显示登录和注册的按钮
	 */
	private void showStartButtons(){
		registerView.setVisibility(View.VISIBLE);
		loginView.setVisibility(View.VISIBLE);
		// Looks the view up again if startImage is still null.
		if(startImage==null){
			startImage=(ImageView) findViewById(R.id.img_start_dowm);
		}
		startImage.setVisibility(View.GONE);
		findViewById(R.id.img_start_up).setVisibility(View.VISIBLE);
		startImage.setImageResource(R.mipmap.first);
	};

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus and clears the static instance, so neither keeps a reference
		// to this destroyed activity.
		EventBus.getDefault().unregister(this);
		ActivityStack.removeCache(this);
		instance = null;
		super.onDestroy();
	}

	/**
	 * Finishes this screen when an event of type 2 arrives
	 * @param model
	 */
	@Subscribe
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void notifyFinish(EventBusModel model) {
		// isDestroyed needs API 17, which is why the method carries the JELLY_BEAN_MR1 target.
		if (model.getType() == 2 && !isDestroyed()) {
			finish();
		}
	}
}
