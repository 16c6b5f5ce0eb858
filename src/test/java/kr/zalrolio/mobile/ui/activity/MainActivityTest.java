package kr.zalrolio.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.task.UserPrefs;

import lib.shared.app.common.base.util.AppUtils;

import java.util.Map;

import kr.zalrolio.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import testing.AppTestBase;

public class MainActivityTest extends AppTestBase {

    @Before
    public void keepInitInfo() throws Exception {
        // Runs before every test so that AppUtils.initInfo holds the init reply that the menu and
        // version checks read.
        keepInit();
    }

    public MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static ShadowWebView web(MainActivity main) {
        return shadowOf(main.webView);
    }

    /** What WebView hands the client for a link. */
    public static WebResourceRequest link(String url) {
        // Most checks read only getUrl. The other methods describe a tapped main-frame GET that is
        // not a redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    public static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeLoadsGuestPageOrPostsMemberLogin() {
        assertEquals("https://m.broadcast.example/", web(launch()).getLastLoadedUrl());

        AppUtils.initInfo = null; // opened before the splash kept any init info
        // A null initInfo still opens the guest page rather than failing.
        assertEquals("https://m.broadcast.example/", web(launch()).getLastLoadedUrl());

        saveUser("viewer", "pass1234");
        // With a saved account no loadUrl call is recorded, because the member page is reached
        // through a posted login instead.
        assertNull(web(launch()).getLastLoadedUrl());
    }

    @Test
    public void navigationMenuHoldsInitItemsAndLoadsTheTappedOne() {
        MainActivity main = launch();
        ViewGroup items = main.findViewById(R.id.MAIN_LL_NAVIGATION_ITEMS);
        main.findViewById(R.id.MAIN_IV_NAVIGATION).performClick();
        assertEquals(View.VISIBLE, main.navigationLayer.getVisibility());

        // The three items come from the init reply's nav list, and item 1 is the vod entry.
        assertEquals(3, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals("https://m.broadcast.example/vod", web(main).getLastLoadedUrl());
        // Tapping an item also closes the menu layer.
        assertEquals(View.GONE, main.navigationLayer.getVisibility());
    }

    @Test
    public void deviceIsReportedAndToolbarTapsAreLogged() throws Exception {
        new UserPrefs(context).prefs.edit().putString("fcm_token", "token-1").commit();
        MainActivity main = launch();
        main.findViewById(R.id.MAIN_IV_REFRESH).performClick();

        // The device report and the refresh log are both sent in the background, so the check
        // polls for both.
        until(() -> backend.devices.containsKey(DEVICE_ID) && backend.answered.contains("/app/logging menu_id=refresh -> Y"));
        assertEquals("token-1", backend.devices.get(DEVICE_ID).getString("push_id"));
        // The report carries divisions_id 1, alongside the stored token as push_id.
        assertEquals(1, backend.devices.get(DEVICE_ID).getInt("divisions_id"));
        // The refresh button reloads the page exactly once.
        assertEquals(1, web(main).getReloadInvocations());
    }

    @Test
    public void newerInitVersionClearsTheCacheOnce() {
        UserPrefs prefs = new UserPrefs(context);
        prefs.prefs.edit().putString("version", "2.2").commit();
        // The stored 2.2 is older than the init version 2.2.1, so the cache is cleared and 2.2.1
        // is stored.
        assertTrue(web(launch()).wasClearCacheCalled());
        assertEquals("2.2.1", prefs.prefs.getString("version", null));

        // Equal versions leave the cache alone.
        assertFalse(web(launch()).wasClearCacheCalled());
        prefs.prefs.edit().putString("version", "2.10").commit();
        // 2.10 is compared part by part, so its 10 beats 2 and it counts as not older than 2.2.1.
        // A plain string comparison would put it first.
        assertFalse(web(launch()).wasClearCacheCalled());
    }

    @Test
    public void devStatusAnswersThePageWithVod() {
        MainActivity main = launch();
        // Returning true means the client consumed the command. The reply goes back to the page as
        // a getDevStatus({...}) JavaScript call.
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.webView, link("ktvapp://getDevStatus")));
        assertTrue(web(main).getLastEvaluatedJavascript().contains("\"vod\":\"Y\""));

        // Turning use_data off changes the vod flag in the reply to N.
        new UserPrefs(context).prefs.edit().putBoolean("use_data", false).commit();
        main.webViewClient.shouldOverrideUrlLoading(main.webView, link("ktvapp://getDevStatus"));
        assertTrue(web(main).getLastEvaluatedJavascript().startsWith("getDevStatus({"));
        assertTrue(web(main).getLastEvaluatedJavascript().contains("\"vod\":\"N\""));
    }

    @Test
    public void logoutCommandClearsTheAccount() {
        saveUser("viewer", "pass1234");
        MainActivity main = launch();
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.webView, link("ktvapp://logout")));

        assertFalse(new UserPrefs(context).hasSavedUser());
        assertEquals(IntroActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void archiveLinkWithoutAccountOpensLogin() {
        MainActivity main = launch();
        // An archive link needs an account, so without one the link is caught and LoginActivity
        // opens.
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.webView, link("https://archive.broadcast.example/vod/1")));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        // A normal site page is left to the WebView and starts no activity.
        assertFalse(main.webViewClient.shouldOverrideUrlLoading(main.webView, link("https://m.broadcast.example/news")));
        assertNull(next(main));
    }

    @Test
    public void popupLinkGoesToAnotherApp() {
        MainActivity main = launch();
        String url = "https://m.broadcast.example/event?ktvPopup=Y";
        // ktvPopup=Y marks a link that leaves the app; it opens with ACTION_VIEW, unchanged.
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.webView, link(url)));

        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void downloadIsEnqueuedUnderContentDispositionName() {
        MainActivity main = launch();
        // The title comes from the percent-decoded filename in Content-Disposition, as the
        // assertion below shows.
        main.downloadListener.onDownloadStart("https://m.broadcast.example/fileDown?id=7", "agent",
                "attachment; filename=\"%EB%B3%B4%EB%8F%84%EC%9E%90%EB%A3%8C.pdf\"", "application/pdf", 10);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("보도자료.pdf", shadowOf(downloads.getRequest(0)).getTitle().toString());

        // With no disposition, or one without a filename, the title falls back to the URL's last
        // path segment.
        main.downloadListener.onDownloadStart("https://m.broadcast.example/files/report.pdf", "agent", null, "application/pdf", 10);
        main.downloadListener.onDownloadStart("https://m.broadcast.example/files/notice.hwp", "agent", "attachment", "application/x-hwp", 10);
        assertEquals(3, downloads.getRequestCount());
        assertEquals("report.pdf", shadowOf(downloads.getRequest(1)).getTitle().toString());
        assertEquals("notice.hwp", shadowOf(downloads.getRequest(2)).getTitle().toString());

        // A blob: URL is not enqueued; the count stays at 3 and an error toast appears.
        main.downloadListener.onDownloadStart("blob:https://m.broadcast.example/9", "agent", null, "application/pdf", 10);
        assertEquals(3, downloads.getRequestCount());
        assertEquals(main.getString(R.string.MSG_ERROR_OCCURRED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pipPlaysTheClipFromStartToEnd() {
        // The picture-in-picture feature is enabled here so the pipPlayer command can enter that
        // mode.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity main = launch();
        // uri is percent-encoded, and start 100 with end 160 gives 160 - 100 = 60 seconds left.
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.webView,
                link("ktvapp://pipPlayer?uri=https%3A%2F%2Fvod.broadcast.example%2F1.m3u8&start=100&end=160")));

        assertEquals(View.VISIBLE, main.pipPlayer.getVisibility());
        // The player replaces the WebView on screen.
        assertEquals(View.GONE, main.webView.getVisibility());
        assertEquals(60, main.pipSecondsLeft.intValue());
        assertTrue(main.isPipActive());
    }

    @Test
    public void fullScreenVideoShowsAndHides() {
        MainActivity main = launch();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int children = decor.getChildCount();
        boolean[] hidden = {false};
        View video = new View(main);

        // Showing the video adds one child to the decor view: a container holding the video.
        main.chromeClient.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(children + 1, decor.getChildCount());
        assertEquals(video.getParent(), main.chromeClient.customContainer);

        main.chromeClient.onHideCustomView();
        assertEquals(children, decor.getChildCount());
        // Hiding removes that container and calls the callback passed to onShowCustomView.
        assertTrue(hidden[0]);
    }
}
