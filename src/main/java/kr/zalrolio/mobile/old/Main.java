/*
 * Shows the mobile site in a WebView. Full-screen web content is handled by hiding the WebView and
 * placing the supplied view in customViewContainer. URLs outside the two hosts it checks, file
 * downloads and popup links are handed to other apps through ACTION_VIEW. Cookie syncing and
 * WebView pausing follow the activity lifecycle, and the cache directory is emptied on destroy.
 * The back key first closes a full-screen view, then steps back through web history.
 */
package kr.zalrolio.mobile.old;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;

import kr.zalrolio.mobile.R;

public class Main extends Activity {
	public WebView webView;
	/**
	 * customView is non-null exactly while full-screen content is shown. customViewCallback is set
	 * together with it.
	 */
	public View customView;
	public MainWebViewClient webViewClient;
	public FrameLayout customViewContainer;
	public CustomWebChromeClient chromeClient;
	public WebChromeClient.CustomViewCallback customViewCallback;

	public class CustomWebChromeClient extends WebChromeClient {
		public View loadingView;

		@Override
		public void onShowCustomView(android.view.View v, WebChromeClient.CustomViewCallback cb) {
			// Only one custom view is shown at a time. A second request is refused at once by
			// reporting it hidden.
			if (Main.this.customView != null) {
				cb.onCustomViewHidden();
				return;
			}

			Main.this.customView = v;
			Main.this.webView.setVisibility(View.GONE);
			Main.this.customViewContainer.setVisibility(View.VISIBLE);
			Main.this.customViewContainer.addView(v);
			Main.this.customViewCallback = cb;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();

			// super runs first. When nothing is shown the method returns without effect, so onStop
			// and the back key can call it unconditionally.
			if (Main.this.customView == null) return;

			Main.this.webView.setVisibility(View.VISIBLE);
			Main.this.customViewContainer.setVisibility(View.GONE);
			Main.this.customView.setVisibility(View.GONE);
			Main.this.customViewContainer.removeView(Main.this.customView);
			// The callback is told after the view is removed, and customView is cleared last so
			// the next onShowCustomView is accepted.
			Main.this.customViewCallback.onCustomViewHidden();
			Main.this.customView = null;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The progress view is inflated once and reused for later requests.
			if (loadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(Main.this);
				loadingView = inflater.inflate(R.layout.old_video_progress, null);
			}
			return loadingView;
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback cb) {
			// requestedOrientation is ignored; this overload behaves like the two-argument one.
			onShowCustomView(view, cb);
		}
	}

	public class MainWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("onPageFinished", "onPageFinished");

			// Cookies are flushed to storage after every finished page.
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView v, String url) {

			Log.d("shouldOverrideUrlLoading - URL ", url);

			// These are substring tests on the whole URL. Example: a URL on one of the two hosts
			// containing "/fileDown/123" is external, and so is any URL with ktvPopup=Y; a plain
			// page on either host is not.
			boolean externalUrl = (
			!url.contains("m.broadcaster.example") &&
			!url.contains("www.broadcaster.example")
			) || url.contains("/fileDown") || "Y".equals(Uri.parse(url).getQueryParameter("ktvPopup"));

			if(externalUrl) {
				try {
					// If no app can handle the URL, the exception is ignored. true is still
					// returned, so the WebView never loads an external URL itself.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch(Throwable e) {}
				return true;
			}

			// All other URLs take the default handling and load inside this WebView.
			return super.shouldOverrideUrlLoading(v, url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A full-screen view is closed before web history is used. Without history, the key
			// falls through to the default handling, which finishes the activity.
			if (customView != null) {
				chromeClient.onHideCustomView();
				return true;
			} else if ((webView.canGoBack()) && (customView == null)) {
				webView.goBack();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Leaving the activity always exits full screen, so the WebView is visible on return.
		if (customView != null) chromeClient.onHideCustomView();
	}

	/**
	* 지정한 디렉터리(없으면 캐시 디렉터리)의 파일을 재귀적으로 삭제
	*/
	public final void clearDirectory(File pFile) {
		// Only files are deleted. Subdirectories are emptied recursively but are themselves kept,
		// and delete() results are ignored.
		File temp = null;
		Log.d("clearApplicationCache", "Start");

		if (pFile == null) {
			temp = getCacheDir();
		} else {
			temp = pFile;
		}

		if (temp == null) {
			return;
		}

		File[] files = temp.listFiles();

		// listFiles returns null when temp is not a directory or cannot be read.
		if (files == null) {
			return;
		}

		try {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					clearDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("clearApplicationCache Exception", e.getMessage());
		}

		Log.d("clearApplicationCache", "End");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.old_main);
		customViewContainer = findViewById(R.id.customViewContainer);
		webView = findViewById(R.id.KTVWebV);

		webViewClient = new MainWebViewClient();
		webView.setWebViewClient(webViewClient);
		// createInstance must run before the getInstance calls in onPageFinished, onPause and
		// onResume, which otherwise throw IllegalStateException.
		CookieSyncManager.createInstance(Main.this);

		chromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(chromeClient);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "; ktvApp_android_old");
		webView.loadUrl("https://m.broadcaster.example?ref=app");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Passing null clears the app's cache directory.
		clearDirectory(null);
	}

	@Override
	public void onPause() {
		Log.d("onPause", "onPause");
		super.onPause();

		// Cookie sync and the WebView's timers pause here and resume in onResume.
		CookieSyncManager.getInstance().stopSync();
		webView.onPause();
	}

	@Override
	public void onResume() {
		Log.d("onResume", "onResume");
		super.onResume();

		CookieSyncManager.getInstance().startSync();
		webView.onResume();
	}
}
