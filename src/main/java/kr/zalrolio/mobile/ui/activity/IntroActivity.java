/*
 * Serves as the launch screen. It refuses devices that look rooted, and forwards notification taps
 * straight to MainActivity when MainActivity is already alive. Otherwise it plays a fade-in, and
 * on non-old devices requests the push token. With a saved user it logs in first, and requestInit
 * runs only after login succeeds; without one, requestInit runs directly. On init success the
 * response is stored and MainActivity opens after the fade-out, or immediately when launched from
 * a notification. On old devices no requests are made, and Main opens once the fade-in ends.
 */
package kr.zalrolio.mobile.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;

import app.config.AppConstants;
import app.api.tasks.InitTask;
import app.api.tasks.LoginTask;
import app.api.tasks.ToastNotifier;
import app.task.BackgroundTask;
import app.task.CryptoHelper;
import app.task.UserPrefs;
import app.ui.DefaultActivity;
import app.ui.FcmTokenCallback;

import lib.shared.app.common.base.util.AppUtils;

import java.io.File;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.Vo;
import kr.zalrolio.mobile.api.Vo.VoArchiveUser;
import kr.zalrolio.mobile.api.Vo.VoInit;
import kr.zalrolio.mobile.old.Main;

public class IntroActivity extends DefaultActivity {
	/**
	 * context and authStore are set only after the early exits in onCreate. The callbacks and
	 * requestInit rely on onCreate having passed them.
	 */
	public Context context;
	public FrameLayout rootLayout;
	public UserPrefs authStore;
	public Animation fadeInAnimation;
	public Animation fadeOutAnimation;

	/**
	 * One listener serves both animations and tells them apart by identity, not by type.
	 */
	public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// After the fade-in, Main opens only when AppUtils.isOldDevice() is true. Otherwise the
			// init callback starts the fade-out, whose end opens MainActivity and passes on the
			// "message" flag.
			if (animation == fadeInAnimation) {
				if (!AppUtils.isOldDevice()) return;

				startActivity(new Intent(context, Main.class));
			} else {
				startActivity(new Intent(context, MainActivity.class).putExtra("message",
				getIntent().getBooleanExtra("message", false)));
			}

			setVisible(false);
			finish();
		}


		@Override
		public void onAnimationRepeat(Animation animation) {
			// 필요없음
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// 필요없음
		}
	};


	public ToastNotifier initCallback = new ToastNotifier(this) {
		@Override
		public void showVoMessage(Vo vo) {
			super.showVoMessage(vo);

			if ("Y".equals(vo.success)) {
				// The init response is kept in AppUtils.initInfo before leaving this screen.
				AppUtils.initInfo = (VoInit) vo;

				// From a notification the fade-out is skipped. Calling onAnimationEnd with
				// fadeOutAnimation takes its else branch and opens MainActivity at once, while the
				// end of a still-running fade-in returns early on non-old devices.
				if (getIntent().getBooleanExtra("message", false))
				animationListener.onAnimationEnd(fadeOutAnimation);
				else rootLayout.startAnimation(fadeOutAnimation);
			} else {
				// Any response other than "Y" closes the screen without opening MainActivity.
				finish();
			}
		}
	};

	public ToastNotifier loginCallback = new ToastNotifier(this) {
		@Override
		public void showVoMessage(Vo vo) {
			if ("Y".equals(vo.success)) {
				requestInit();
			} else {
				// The server's msg is shown when present, otherwise the built-in login-failed
				// text.
				String msg = AppUtils.isEmpty(vo.msg) ?
				getString(R.string.MSG_LOGIN_FAILED):
				vo.msg;

				new AlertDialog.Builder(IntroActivity.this)
				.setMessage(msg)
				.setPositiveButton(R.string.LABEL_LOGOUT, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The user is cleared before the task is finished and IntroActivity is
						// started again.
						authStore.saveUser(null);
						finishAffinity();
						startActivity(new Intent(context, IntroActivity.class));
					}
				})
				.setNegativeButton(R.string.LABEL_CLOSE, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						finish();
					}
				})
				.setCancelable(false)
				.create()
				.show();
			}
		}

		@Override
		public void showMessage(String msg) {
			new AlertDialog.Builder(IntroActivity.this)
			.setMessage(R.string.MSG_NETWORK_ERR)
			.setPositiveButton(R.string.LABEL_RETRY, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					BackgroundTask task = new LoginTask(IntroActivity.this, loginCallback);
					task.input = authStore.loadUser();
					task.activity = IntroActivity.this;
					new Thread(task).start();
				}
			})
			.setNegativeButton(R.string.LABEL_CLOSE, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		}
	};

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);

		setContentView(R.layout.activity_intro);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 비정상 단말기 여부 체크
		boolean nonSecureDeviceCheck = false;
		// The three checks run in order, and each later one runs only while nothing is found. An
		// exception counts as not found, except in the third check, where only a successful exec
		// of "su" flags the device; the started process is destroyed at once.
		try {nonSecureDeviceCheck = !AppUtils.isEmpty(Build.TAGS) && Build.TAGS.contains("test-keys");   } catch(Throwable e) {}
		if (!nonSecureDeviceCheck) try {nonSecureDeviceCheck = new File("/system/app/Superuser.apk").exists();  } catch(Throwable e) {}
		if (!nonSecureDeviceCheck) try {Runtime.getRuntime().exec("su").destroy(); nonSecureDeviceCheck = true; } catch(Throwable e) {}

		if (nonSecureDeviceCheck) {
			Toast.makeText(this, R.string.MSG_NON_SECURE_DEVICE, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// A notification tap while MainActivity is alive goes straight to it, skipping the splash,
		// login and init.
		if (MainActivity.alive && getIntent().getBooleanExtra("message", false)) {
			setVisible(false);
			startActivity(new Intent(this, MainActivity.class).putExtra("message", true));
			finish();
			return;
		}

		context = getApplicationContext();
		authStore = new UserPrefs(context);

		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		rootLayout = findViewById(R.id.INTRO_FL_ROOT);

		fadeInAnimation.setAnimationListener(animationListener);
		fadeOutAnimation.setAnimationListener(animationListener);

		findViewById(R.id.INTRO_VW_LABEL).setBackgroundResource(
		authStore.hasSavedUser() ? R.drawable.ic_intro_logo_archive : R.drawable.ic_intro_logo_ktv
		);

		// 인트로 애니메이션
		rootLayout.startAnimation(fadeInAnimation);

		// When AppUtils.isOldDevice() is true, no token, login or init request is made here.
		if (!AppUtils.isOldDevice()) {
			// The token arrives asynchronously and FcmTokenCallback handles it on the main thread.
			// Login and init do not wait for it.
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new FcmTokenCallback(this));

			if (authStore.hasSavedUser()) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

				VoArchiveUser archiveUser = new VoArchiveUser();
				
				String encUserId = prefs.getString("user_id", null);
				String encUserPw = prefs.getString("user_pw", null);
				
				// Stored values are encrypted, and only non-empty ones are decrypted; an empty
				// value becomes null.
				archiveUser.user_id = AppUtils.isEmpty(encUserId) ? 
				null : new CryptoHelper(context).decrypt(encUserId);
			
				archiveUser.user_pw = AppUtils.isEmpty(encUserPw) ?
				null : new CryptoHelper(context).decrypt(encUserPw);

				// If either field is missing, both are dropped and an empty VoArchiveUser is sent.
				// The login still runs, so a failure reaches loginCallback rather than being
				// skipped.
				if (AppUtils.isEmpty(archiveUser.user_id) || 
				AppUtils.isEmpty(archiveUser.user_pw)) archiveUser = new VoArchiveUser();

				BackgroundTask task = new LoginTask(this, loginCallback);
				task.input = archiveUser;
				task.activity = this;
				// The task runs on a plain new thread. Results come back through loginCallback.
				new Thread(task).start();
			} else {
				requestInit();
			}
		}
	}

	public final void requestInit() {
		VoInit input = new VoInit();
		input.device_id = AppUtils.getDeviceId(context);
		// The division follows the saved-user state, using the same constants FCMService matches
		// pushes against. Example: with a saved user, DIVISION_MEMBER is sent.
		input.divisions_id = authStore.hasSavedUser() ? AppConstants.DIVISION_MEMBER : AppConstants.DIVISION_GUEST;

		BackgroundTask task = new InitTask(this, initCallback);
		task.input = input;
		task.activity = this;
		new Thread(task).start();
	}
}
