/*
 * Checks the activity in the old package: the URL its WebView opens first, which links it keeps
 * and which it hands to another app, and that destroying it empties the web cache folder.
 */
package kr.zalrolio.mobile.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void loadsMobileSiteAndSendsOffSiteLinksOut() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("https://m.broadcaster.example?ref=app", shadowOf(main.webView).getLastLoadedUrl());

        // Returning false keeps a page of the mobile site inside the WebView.
        assertFalse(main.webViewClient.shouldOverrideUrlLoading(main.webView, "https://m.broadcaster.example/news"));
        // Another host, and a fileDown link on the same host, are both sent out as ACTION_VIEW
        // with the URL unchanged.
        for (String url : new String[] {"https://other.example/", "https://m.broadcaster.example/fileDown?id=3"}) {
            assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.webView, url));
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
    }

    @Test
    public void cacheDirectoryIsEmptiedOnDestroy() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        File dir = new File(controller.get().getCacheDir(), "web");
        dir.mkdirs();
        File cached = new File(dir, "page.html");
        cached.createNewFile();

        controller.destroy();
        assertFalse(cached.exists());
        // Only the contents are removed; the web folder itself remains.
        assertTrue(dir.exists());
    }
}
