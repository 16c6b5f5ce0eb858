/*
 * Hosts the app's web pages in one WebView and wraps it with a native toolbar, a slide-up menu
 * built from AppUtils.initInfo.nav, downloads, file picking, full-screen video and a
 * picture-in-picture player. Every page navigation passes through
 * WebClient.shouldOverrideUrlLoading. It runs custom-scheme commands natively, routes archive-site
 * pages by whether UserPrefs holds a saved user, and sends non-web links outside. ChromeClient
 * handles progress, full-screen custom views and file choosing, and hands the chooser result back
 * through fileChooserCallback and onActivityResult. The PiP session state lives in pipSecondsLeft
 * and pipEndTime: startPip sets it, the pipMonitor thread counts it down and stopPip clears it,
 * and when PiP ends the page reloads at the playback position.
 */
package kr.zalrolio.mobile.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.config.AppConstants;
import app.api.tasks.DeviceUpdateTask;
import app.task.BackgroundTask;
import app.task.UserPrefs;
import app.ui.DefaultActivity;
import app.ui.MainMenuClickListener;

import lib.shared.app.common.base.util.AppUtils;

import state.pip.PipModeTracker;

import java.net.URLDecoder;
import java.net.URLEncoder;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoArchiveUser;
import kr.zalrolio.mobile.api.Vo.VoDevice;
import kr.zalrolio.mobile.api.Vo.VoNavigation;
import kr.zalrolio.mobile.api.Vo.VoState;
import kr.zalrolio.mobile.api.Vo.VoVod;

import org.json.JSONObject;

public class MainActivity extends DefaultActivity {

	/**
	 * Set true in onCreate and false in onDestroy, so other code can tell whether an instance is
	 * between those two calls.
	 */
	public static boolean alive = false;

	/**
	 * Checked only below Android 10 before a download starts, and also passed to
	 * requestPermissions when that check fails.
	 */
	public static final String[] storagePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public WebView webView;
	public WebClient webViewClient;
	public ChromeClient chromeClient;
	/**
	 * Held from onShowFileChooser until onActivityResult delivers the picked content, or null on
	 * cancel.
	 */
	public ValueCallback fileChooserCallback;
	public ImageView backButton;
	public ImageView forwardButton;
	public ProgressBar progressBar;
	public FrameLayout navigationLayer;
	/**
	 * Native player shown in place of the WebView during picture-in-picture; startPip hides the
	 * WebView and stopPip reverses this.
	 */
	public VideoView pipPlayer;
	public UserPrefs userSession;
	/**
	 * Non-null while pipMonitor runs; startPip refuses a second session until the monitor sets
	 * this back to null.
	 */
	public Thread pipThread;

	/**
	 * One listener shared by every toolbar button, dispatching on the clicked view's id.
	 */
	public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any press other than the two menu buttons first closes an open menu, so the menu
			// never stays up over a page change.
			if(navigationLayer.getVisibility() == View.VISIBLE &&
					v.getId() != R.id.MAIN_IV_NAVIGATION &&
					v.getId() != R.id.MAIN_IV_NAVIGATION_ON) {
				toggleNavigation();
			}


			switch (v.getId()) {
			case R.id.MAIN_IV_BACK:
				AppUtils.trackEvent("prev");
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.MAIN_IV_HOME:
				AppUtils.trackEvent("home");
				loadHome();
				break;
			case R.id.MAIN_IV_REFRESH:
				AppUtils.trackEvent("refresh");
				webView.reload();
				break;
			case R.id.MAIN_IV_NAVIGATION:
			case R.id.MAIN_IV_NAVIGATION_ON:
				AppUtils.trackEvent("navi");
				// The two menu buttons swap visibility in toggleNavigation, and MAIN_IV_NAVIGATION
				// stays INVISIBLE rather than GONE while open, so this check ignores a press on
				// whichever one is hidden.
				if(v.getVisibility() == View.VISIBLE) {
					toggleNavigation();
				}
				break;
			case R.id.MAIN_IV_MESSAGE:
				AppUtils.trackEvent("notice");
				// Started for a result because the message box can return a URL, which
				// onActivityResult then opens.
				startActivityForResult(new Intent(MainActivity.this, MessageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), AppConstants.REQUEST_MESSAGE_BOX);
				break;
			case R.id.MAIN_IV_SETTING:
				AppUtils.trackEvent("setting");
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
				break;
			case R.id.MAIN_IV_FORWARD:
				AppUtils.trackEvent("next");
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			}
		}
	};

	public View.OnClickListener navigationItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the VoNavigation attached to each item in onCreate; an item with no url
			// only closes the menu.
			VoNavigation data = (VoNavigation) v.getTag();

			if (!AppUtils.isEmpty(data.url)) {
				webView.loadUrl(data.url);
			}

			toggleNavigation();
		}
	};

	/**
	 * Hands WebView downloads to the system DownloadManager, saving into the public Downloads
	 * folder under a name taken from Content-Disposition.
	 */
	public DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype,
									long contentLength) {


			// On Android 10 and later no storage permission is checked; below it a missing
			// permission leads to a request instead. onRequestPermissionsResult does nothing, so
			// the page must start the download again after the grant.
			try {
				// android 10 미만에서만 Permission 확인
				if((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermissions(MainActivity.this, storagePermissions)) ||
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					// The header is percent-decoded as UTF-8 first, so encoded names come out
					// readable.
					String disposition = (contentDisposition == null)? "": URLDecoder.decode(contentDisposition, "UTF-8");
					String resource ;
					// The quoted form takes the text between the first and last quote, so
					// `attachment; filename="a b.pdf"` gives `a b.pdf`. The unquoted form takes
					// everything after the last "filename=" (9 characters), so `attachment;
					// filename=report.pdf` gives `report.pdf`. Without that token the name is
					// empty.
					if(disposition.indexOf('"') > -1) {
						resource = disposition.substring(disposition.indexOf('"') + 1, disposition.lastIndexOf('"'));
					} else {
						int nameStart = disposition.lastIndexOf("filename=");
						resource = (nameStart < 0)? "": disposition.substring(nameStart + 9);
					}
					// Keeps only the text after the last forward or back slash, so
					// "docs/2/report.pdf" becomes "report.pdf" and the destination name never
					// carries a directory part.
					resource = resource.substring(Math.max(resource.lastIndexOf('/'), resource.lastIndexOf('\\')) + 1).trim();
					// Empty, "." or ".." can't serve as a file name, so the name is guessed from
					// the URL and MIME type instead.
					if(resource.isEmpty() || resource.equals(".") || resource.equals("..")) {
						resource = URLUtil.guessFileName(url, null, mimetype);
					}

					request.setMimeType(mimetype);
					// The page's cookies and the WebView's user agent are copied so the download
					// manager sends the same request the WebView would.
					String cookies = CookieManager.getInstance().getCookie(url);
					request.addRequestHeader("cookie", cookies);
					request.addRequestHeader("User-Agent", userAgent);
					request.setTitle(resource);
					request.setDescription(getString(R.string.MSG_FILE_DOWNLOAD));
					request.setAllowedOverMetered(true);
					request.setAllowedOverRoaming(true);
					request.setRequiresCharging(false);

					request.allowScanningByMediaScanner();
					request.setAllowedOverMetered(true);
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,resource);

					DownloadManager dm = (DownloadManager) MainActivity.this.getSystemService(DOWNLOAD_SERVICE);
					dm.enqueue(request);

					Toast.makeText(getApplicationContext(), R.string.MSG_FILE_DOWNLOAD, Toast.LENGTH_LONG).show();
				} else ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, AppConstants.REQUEST_STORAGE_PERMISSION);

			} catch (Exception e) {
				// Any Exception shows a generic error toast; an Error or other Throwable is
				// swallowed with no feedback.
				Toast.makeText(getApplicationContext(), R.string.MSG_ERROR_OCCURRED, Toast.LENGTH_LONG).show();
			} catch (Error e) {
			} catch (Throwable e) {
			}
		}
	};

	/**
	 * pipSecondsLeft is the remaining playback seconds and pipEndTime the wall-clock end in epoch
	 * seconds; both are null when no session runs. For an open-ended clip both hold
	 * Integer.MAX_VALUE.
	 */
	public Integer pipSecondsLeft, pipEndTime;
	/**
	 * Runs on pipThread and ticks once a second while isPipActive holds, then closes the session
	 * if it ran out on its own.
	 */
	public Runnable pipMonitor = new Runnable() {
		@Override
		public void run() {
			try {
				// The loop ends when either limit is reached or when stopPip nulls the counters.
				while (isPipActive()) {
					try {
						SystemClock.sleep(1000);
						synchronized (MainActivity.this) {
							// Locks the activity, the same monitor that startPip and stopPip hold,
							// so a decrement can't interleave with them setting or clearing the
							// field.
							if(pipSecondsLeft != null) pipSecondsLeft--;
						}
					}catch (Throwable ignore) {}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A non-null value here means the session ran out rather than being
						// stopped by stopPip, so the player is torn down and the task is sent to
						// the background, which closes the PiP window.
						if(pipSecondsLeft != null) {
							stopPip();
							moveTaskToBack(false);
						}
					}
				});
			}catch (Throwable ignore) {}

			// Cleared last so startPip accepts a new session.
			pipThread = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		alive = true;

		webView = findViewById(R.id.MAIN_WV_CONTENTS);
		webViewClient = new WebClient();
		chromeClient = new ChromeClient(this);
		backButton = findViewById(R.id.MAIN_IV_BACK);
		forwardButton = findViewById(R.id.MAIN_IV_FORWARD);
		progressBar = findViewById(R.id.MAIN_PG_HORIZONTAL);
		pipPlayer = findViewById(R.id.MAIN_VV_PIP_PLAYER);

		userSession = new UserPrefs(this);

		// Setup BottomNavigation
		navigationLayer = findViewById(R.id.MAIN_FL_NAVIGATION);
		// Menu items come only from AppUtils.initInfo.nav; without init info the menu row stays
		// empty.
		if(AppUtils.initInfo != null && AppUtils.initInfo.nav != null) {
			// Width 0 with weight 1 splits the row evenly among items; the same param objects are
			// shared by every item.
			LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayoutParams.setMargins(20, 20, 20, 20);
			// 33dp converted to pixels for the current screen density.
			int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(size, size);
			icon_params.gravity = Gravity.CENTER_HORIZONTAL;
			LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			title_params.topMargin = 10;

			itemLayoutParams.weight = 1.0f;

			LinearLayout nav_items = findViewById(R.id.MAIN_LL_NAVIGATION_ITEMS);
			for (int i = 0, j = AppUtils.initInfo.nav.size(); i < j ; i++) {
				LinearLayout itemLayout = new LinearLayout(this);
				itemLayout.setBackgroundColor(Color.TRANSPARENT);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setLayoutParams(itemLayoutParams);

				VoNavigation data = AppUtils.initInfo.nav.get(i);
				ImageView iconView = new ImageView(this);
				iconView.setLayoutParams(icon_params);
				iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Each icon arrives as Base64-encoded image bytes, decoded here into a bitmap.
				byte[] nav_icon = Base64.decode(data.icon, Base64.DEFAULT);
				iconView.setImageBitmap(BitmapFactory.decodeByteArray(nav_icon, 0, nav_icon.length));
				itemLayout.addView(iconView);

				TextView titleView = new TextView(this);
				titleView.setText(data.menu_name);
				titleView.setLayoutParams(title_params);
				titleView.setSingleLine();
				titleView.setTextColor(Color.BLACK);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
				itemLayout.addView(titleView);

				// The tag carries the item's data to navigationItemListener.
				itemLayout.setTag(data);
				itemLayout.setOnClickListener(navigationItemListener);

				nav_items.addView(itemLayout);
			}
		}

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Appends a marker to the default user agent, which is then sent with every page request.
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "; ktvApp_android");
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setTextZoom(100);
		webView.setDownloadListener(downloadListener);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Clear Cache If version difference
		String cur_version = userSession.prefs.getString("version", "0");
		// Without an init version the stored one is reused, which makes diff 0 and leaves the
		// cache alone.
		String app_version = (AppUtils.initInfo != null && AppUtils.initInfo.version != null)? AppUtils.initInfo.version: cur_version;

		// Dot-separated parts are compared as integers from the left, and the first difference
		// decides: "1.2" against "1.10" compares 2 with 10 and gives -1. When all shared parts
		// match, the shorter string counts as older, so "1.2" against "1.2.1" also gives -1.
		String[] arrV0 = cur_version.split("\\.");
		String[] arrV1 = app_version.split("\\.");
		int max = Math.max(arrV0.length, arrV1.length);
		int diff = 0;

		for (int i = 0; i < max; i++) {
			if (arrV0.length - 1 < i) {
				diff = -1;
				break;
			} else if (arrV1.length - 1 < i) {
				diff = 1;
				break;
			} else {
				int v0 = Integer.parseInt(arrV0[i]);
				int v1 = Integer.parseInt(arrV1[i]);

				if (v0 != v1) {
					diff = Integer.compare(v0, v1);
					break;
				}
			}
		}

		// The cache is cleared and the stored version updated only when the stored version is
		// older; an equal or newer stored version is left as it is.
		if (diff < 0) {
			webView.clearCache(true);
			userSession.prefs.edit().putString("version", AppUtils.initInfo.version).commit();
		}

		findViewById(R.id.MAIN_IV_BACK).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_HOME).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_MESSAGE).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_NAVIGATION).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_NAVIGATION_ON).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_REFRESH).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_SETTING).setOnClickListener(toolbarClickListener);
		findViewById(R.id.MAIN_IV_FORWARD).setOnClickListener(toolbarClickListener);

		// Clicks on the menu layer itself go to MainMenuClickListener.
		navigationLayer.setOnClickListener(new MainMenuClickListener(this));

		// The device record holds ANDROID_ID, the saved user's id, the model, the member or guest
		// division, and the stored push token, which may be null.
		VoDevice input = new VoDevice();
		input.device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		input.user_id = userSession.loadUser().user_id;
		input.device_name = Build.MODEL;
		input.divisions_id = userSession.hasSavedUser()? AppConstants.DIVISION_MEMBER: AppConstants.DIVISION_GUEST;

		input.push_id = userSession.prefs.getString("fcm_token", null);

		BackgroundTask task = new DeviceUpdateTask(this, null);
		task.activity = this;
		task.input = input;
		// Runs on a plain new thread, off the UI thread.
		new Thread(task).start();

		loadHome();

		// Intent 에 푸쉬메세지가 있으면 자동으로 메세지 받은함 열기
		if(getIntent().getBooleanExtra("message", false)) {
			// A launch carrying the "message" extra opens the message box by simulating the button
			// click, which also records its tracking event.
			findViewById(R.id.MAIN_IV_MESSAGE).performClick();
		}

	}

	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		PipModeTracker.onModeChanged(isInPictureInPictureMode);
		if(!isInPictureInPictureMode) {
			// Read before stopPip suspends the player. This is the absolute position in the video,
			// because startPip seeked to the start offset.
			int stopSecond = pipPlayer.getCurrentPosition() / 1000;

			String realUrl = webView.getUrl();
			if(!AppUtils.isEmpty(realUrl) && !realUrl.equals("about:blank")) {
				Uri uri = Uri.parse(realUrl);
				StringBuilder url = new StringBuilder();

				url.append(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath());
				url.append("?start=" + stopSecond);
				for(String key : uri.getQueryParameterNames()) {
					if(!key.equals("start")) {
						url.append("&" + Uri.encode(key) + "=" + Uri.encode(uri.getQueryParameter(key)));
					}
				}
				if(uri.getEncodedFragment() != null) url.append("#" + uri.getEncodedFragment());
				webView.loadUrl(url.toString());
			}

			stopPip();
		} else {
			// Entering PiP starts the countdown thread; startPip has already set both counters.
			pipThread = new Thread(pipMonitor);
			pipThread.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// del_cache is a one-shot flag, reset before the cache is cleared so it runs once per
		// request.
		if (userSession.prefs.getBoolean("del_cache", false)) {
			userSession.prefs.edit().putBoolean("del_cache", false).commit();
			webView.clearCache(true);
		}

		// Undoes onPause; pauseTimers and resumeTimers act on all WebViews in the process.
		webView.onResume();
		webView.resumeTimers();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pending chooser callback must always receive a value, and a cancel reports null so
		// the page's request completes.
		if(requestCode == AppConstants.REQUEST_FILE_CHOOSER) {
			if(resultCode == RESULT_OK) {

				fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				fileChooserCallback = null;
			} else {
				fileChooserCallback.onReceiveValue(null);
			}
		}

		if(requestCode == AppConstants.REQUEST_MESSAGE_BOX && data != null) {
			// Message 클릭 후 이동할 URL 열기
			String url = data.getStringExtra("url");
			if (AppUtils.isEmpty(url)) return;
			// Web URLs load in the WebView; anything else goes to AppUtils.openUrl.
			if(Patterns.WEB_URL.matcher(url).matches()) webView.loadUrl(url);
			else AppUtils.openUrl(MainActivity.this, url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the menu first, then walks WebView history, and finishes only when neither
		// applies.
		if(navigationLayer.getVisibility() == View.VISIBLE) toggleNavigation();
		else if (webView.canGoBack()) webView.goBack();
		else finish();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		alive = false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Intent 에 푸쉬메세지가 있으면 자동으로 메세지 받은함 열기
		if(intent.getBooleanExtra("message", false)) {
			findViewById(R.id.MAIN_IV_MESSAGE).performClick();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onStart() {
		super.onStart();

		// On return to the foreground a still-active session resumes playback; otherwise stopPip
		// restores the WebView.
		if(isPipActive()) {
			try {
				pipPlayer.start();
			} catch (Throwable ignore){
			}
		} else stopPip();
	}

	@Override
	public void onStop() {
		super.onStop();

		try {
			pipPlayer.pause();
		} catch (Throwable ignore) {
		}
	}

	public final void toggleNavigation() {
		// The current visibility is read once, and every change below flips relative to it.
		int show = navigationLayer.getVisibility();

		// slide_down plays when closing and slide_up when opening.
		Animation anim = AnimationUtils.loadAnimation(this, (show == View.VISIBLE)? R.anim.slide_down: R.anim.slide_up);

		View contents = findViewById(R.id.MAIN_LL_NAVIGATION_ITEMS);
		contents.setVisibility((show == View.VISIBLE)?View.GONE: View.VISIBLE);
		contents.startAnimation(anim);

		navigationLayer.setVisibility((show == View.VISIBLE)? View.GONE: View.VISIBLE);
		findViewById(R.id.MAIN_IV_NAVIGATION_ON).setVisibility((show == View.VISIBLE)? View.GONE: View.VISIBLE);
		// While open, the plain menu button is INVISIBLE so it keeps its space, and
		// MAIN_IV_NAVIGATION_ON is shown in its place.
		findViewById(R.id.MAIN_IV_NAVIGATION).setVisibility( (show == View.VISIBLE)? View.VISIBLE: View.INVISIBLE);
	}

	/**
	 * Nulling both counters ends pipMonitor's loop and tells its UI step the session was stopped.
	 * The method then hides the player and shows the WebView, and shares its lock with startPip
	 * and the monitor's decrement.
	 */
	public final synchronized void stopPip() {

		pipSecondsLeft = null;
		pipEndTime = null;
		try {
			pipPlayer.suspend();
		} catch (Throwable ignore){
		}

		pipPlayer.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	public final boolean isPipActive () {
		// Active while seconds remain and the end time is still ahead of now in epoch seconds. A
		// session started at time t with 60 s stays active until the counter reaches 0 or the
		// clock reaches t+60. With MAX_VALUE the end time is always ahead, so only the counter
		// limits it.
		return pipSecondsLeft != null && pipEndTime != null && pipSecondsLeft > 0 && pipEndTime > (int) (System.currentTimeMillis()/1000);
	}

	public final void loadHome() {
		// With a saved user, the id and password are URL-encoded as UTF-8 and posted as a form
		// body to the login URL; any failure is swallowed and the page stays as it was. Without
		// one, the public home page loads.
		if (userSession.hasSavedUser()) {
			try {
				VoArchiveUser user = userSession.loadUser();

				String params = "user_id=" + URLEncoder.encode(user.user_id, "UTF-8");
				params += "&user_pw=" + URLEncoder.encode(user.user_pw, "UTF-8");

				webView.postUrl("https://archive.broadcast.example/app/login", params.getBytes("UTF-8"));
			} catch (Throwable ignore) {
			}
		} else {
			webView.loadUrl("https://m.broadcast.example/");
		}
	}

	// Web Page Navigation 클래스
	public class WebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Refreshes the back and forward icons, then runs a script that passes the html
			// element's inner HTML to window.Android.getHtml.
			updateNavButtons();

			view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);");

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			updateNavButtons();

			// Each new page drops the keep-screen-on flag that onPlaying may have added.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			updateNavButtons();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();

			// Custom-scheme URLs are commands, never loaded; every one of them returns true,
			// including unknown commands.
			if(url.startsWith("ktvapp://")) {
				if(url.equals("ktvapp://onPlaying")) {
					// The screen_lock preference defaults to true.
					if(userSession.prefs.getBoolean("screen_lock", true)) {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
				else if(url.equals("ktvapp://getDevStatus")) {
					// 기기 상태: Wi-Fi 가 아니고 데이터 사용이 꺼져 있으면 VOD 불가
					VoState state = new VoState();
					state.device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					boolean wifi = false;
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager != null) {
						Network activeNetwork = connectivityManager.getActiveNetwork();
						if (activeNetwork != null) {
							wifi = connectivityManager.getNetworkCapabilities(activeNetwork).hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
						}
					}
					// vod is "N" only when not on Wi-Fi and use_data is false; having no active
					// network counts as not on Wi-Fi.
					state.vod = (!wifi && !userSession.prefs.getBoolean("use_data", true))? "N": "Y";

					// The answer goes back by calling the page's getDevStatus function with
					// VoState's toString text as its argument.
					String jsFunction = "getDevStatus" + "(" + state.toString() + ")";
					webView.evaluateJavascript(jsFunction, null);
				}
				else if(url.startsWith("ktvapp://pipPlayer") || url.contains("pipPlayer")) {
					if(!url.startsWith("ktvapp://")) return true;

					// PIP Video Play
					VoVod data = new VoVod();

					Uri uri = Uri.parse(url);
					// Each parameter is parsed separately, so a failure leaves only that field
					// unset. start and end are read as decimals and truncated, so "12.9" becomes
					// 12.
					try {data.uri = URLDecoder.decode(uri.getQueryParameter("uri"), "UTF-8");} catch (Throwable ignore) {}
					try {data.start = (int) Double.parseDouble(uri.getQueryParameter("start"));} catch (Throwable ignore) {}
					try {data.end = (int) Double.parseDouble(uri.getQueryParameter("end"));} catch (Throwable ignore) {}

					// Returns without playing when AppUtils.isEmpty reports the uri, start or end
					// as empty.
					if(AppUtils.isEmpty(data.uri) || AppUtils.isEmpty(data.start) || AppUtils.isEmpty(data.end)) return true;

					MainActivity.this.startPip(data.toJson());
				}
				else if(url.equals("ktvapp://logout")) {

					// Clears the saved user, finishes every activity in the task and starts
					// IntroActivity.
					userSession.saveUser(null);
					finishAffinity();
					startActivity(new Intent(MainActivity.this, IntroActivity.class));
				}

				return true;
			}
			else if(url.startsWith("https://archive.broadcast.example/") && !userSession.hasSavedUser()) {
				// Without a saved user, archive-site links open LoginActivity, except the logout
				// page, which is dropped.
				if(url.startsWith("https://archive.broadcast.example/member/logout.do")) {
					return true;
				} else {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}

				return true;
			}
			else if(url.startsWith("https://archive.broadcast.example/member/login.do") && userSession.hasSavedUser()) {
				// With a saved user, navigation to the archive login page is replaced by
				// loadHome's credential post.
				loadHome();
				return true;
			}
			else if(!Patterns.WEB_URL.matcher(url).matches() || "Y".equals(Uri.parse(url).getQueryParameter("ktvExtBrowser"))) {
				// Non-web URLs, or any URL with ktvExtBrowser=Y, open outside the WebView via
				// AppUtils.openUrl.
				AppUtils.openUrl(MainActivity.this, url);

				return true;
			} else {
				// Web UI Browser
				if("Y".equals(Uri.parse(url).getQueryParameter("ktvPopup"))) {
					// ktvPopup=Y on a web URL also opens it outside.
					AppUtils.openUrl(MainActivity.this, url);
					return true;
				}
			}


			// Every other URL loads normally in the WebView.
			return super.shouldOverrideUrlLoading(view, request);

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

			return super.shouldInterceptRequest(view, request);

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}
	}

	// Video Fullscreen 클래스
	public class ChromeClient extends WebChromeClient {

		public final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		public Activity activity;
		public FrameLayout customContainer;
		public CustomViewCallback customViewCallback;
		public View customView;

		public ChromeClient(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Hides or shows the status and navigation bars. Android 11 and later use the insets
		 * controller with swipe-to-show bars; older versions toggle FLAG_FULLSCREEN and the
		 * immersive-sticky UI flags.
		 */
		public final void setFullscreen(boolean fullscreen) {
			Window window = this.activity.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				WindowInsetsController insetsController = MainActivity.this.getWindow().getInsetsController();

				if (insetsController != null) {
					if (fullscreen) {
						insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
					} else {
						insetsController.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
					}
					insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
				}
			} else {
				if (fullscreen) {
					params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					int flagFullscreen = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					MainActivity.this.getWindow().getDecorView().setSystemUiVisibility(MainActivity.this.getWindow().getDecorView().getSystemUiVisibility() | flagFullscreen);
				} else {
					params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					if (customView != null) {
						customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
					int flagFullscreen = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					MainActivity.this.getWindow().getDecorView().setSystemUiVisibility(MainActivity.this.getWindow().getDecorView().getSystemUiVisibility() & ~flagFullscreen);
				}
				window.setAttributes(params);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onHideCustomView() {
			// A hide request with nothing shown is ignored.
			if (customView == null) return;

			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			setFullscreen(false);
			FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
			decor.removeView(customContainer);
			customContainer = null;
			customView = null;
			// The callback is notified only after the container is removed and both fields are
			// cleared.
			customViewCallback.onCustomViewHidden();
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view is allowed at a time; a second is rejected straight away
			// through its callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
			// The video is wrapped in a black container laid over the whole decor view, in
			// landscape and full screen.
			customContainer = new VideoContainer(this.activity);
			customContainer.addView(view, fullscreenParams);
			decor.addView(customContainer, fullscreenParams);

			customView = view;
			setFullscreen(true);
			customViewCallback = callback;

			super.onShowCustomView(view, callback);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback uploadMsg, FileChooserParams fileChooserParams) {
			// The callback is answered in onActivityResult once the picker returns.
			MainActivity.this.fileChooserCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			MainActivity.this.startActivityForResult(intent, AppConstants.REQUEST_FILE_CHOOSER);

			return true;
		}

		/**
		 * Black backdrop that consumes every touch event, so touches never reach the views beneath
		 * the video.
		 */
		public class VideoContainer extends FrameLayout {
			public VideoContainer(Context context) {
				super(context);
				setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		}
	}

	public static boolean hasPermissions(MainActivity context, String[] permissions) {
		// A list that AppUtils.isEmpty reports as empty counts as granted.
		if (!AppUtils.isEmpty(permissions)) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}

		return true;
	}

	public final void updateNavButtons() {
		// Icons switch to their disabled images when there is no history in that direction.
		backButton.setImageResource(((webView.canGoBack())? R.drawable.bt_back: R.drawable.bt_back_disable));
		forwardButton.setImageResource(((webView.canGoForward())? R.drawable.bt_forward: R.drawable.bt_forward_disable));
	}

	public final void openAppSettings() {
		// Opens this app's page in system settings; used when the PiP app-op isn't allowed.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	private synchronized void startPip(JSONObject data) {

		// Only one session at a time; a request during a running monitor is ignored.
		if(pipThread != null) return;

		int sdkInt = Build.VERSION.SDK_INT;
		// PiP needs Android 8 or later and the device's picture-in-picture feature.
		if(sdkInt < Build.VERSION_CODES.O || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
			Toast.makeText(this, R.string.MSG_NOT_SUPPORTED, Toast.LENGTH_SHORT).show();
		} else {
			AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			// Checks the PiP app-op for this app's uid. Android 10 and later use
			// unsafeCheckOpNoThrow and earlier versions use checkOpNoThrow. If the op isn't
			// allowed, the settings page opens and nothing plays.
			int pip = (sdkInt >= Build.VERSION_CODES.Q)? manager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), "kr.zalrolio.mobile")
					: manager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), "kr.zalrolio.mobile");

			if(pip != AppOpsManager.MODE_ALLOWED) {
				openAppSettings();
			} else {
				webView.setVisibility(View.GONE);

				// 320:180 gives a 16:9 window.
				Rational size = new Rational(320, 180);
				PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(size).build();
				String vodUri = data.optString("uri");
				int startSecond = data.optInt("start", 0), endSecond = data.optInt("end", Integer.MAX_VALUE);
				// An end of 0 means the clip has no end.
				if(endSecond == 0) endSecond = Integer.MAX_VALUE;

				if(AppUtils.isEmpty(vodUri) || endSecond <= 0) {
					stopPip();
				} else {
					// With start=30 and end=90 this gives 60 seconds left and an end time of
					// now+60. An open-ended clip sets both to MAX_VALUE.
					pipSecondsLeft = (endSecond == Integer.MAX_VALUE)? endSecond: endSecond - startSecond;
					pipEndTime = (endSecond == Integer.MAX_VALUE)? endSecond: pipSecondsLeft + (int) (System.currentTimeMillis() / 1000);

					pipPlayer.setVideoURI(Uri.parse(vodUri));
					pipPlayer.setVisibility(View.VISIBLE);
					pipPlayer.start();
					// Seeks in milliseconds after start, so the clip begins at its start offset.
					pipPlayer.seekTo(startSecond * 1000);
					// Entering PiP triggers onPictureInPictureModeChanged, which starts the
					// monitor thread.
					enterPictureInPictureMode(params);
				}
			}
		}
	}

}
