/*
 * Launches the intro screen against a local Backend and idles the main looper for up to about ten
 * seconds until it starts another activity. It builds that activity and prints its WebView URL and
 * menu titles. It then waits up to five seconds for a udtDevice request before stopping the
 * server.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.util.concurrent.TimeUnit;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.ui.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: this host's part of a phone. It brings up the backend stand-in, gives the device
 * an ANDROID_ID, launches IntroActivity from the launcher intent, lets the splash run and opens
 * the screen that it starts, then prints which screen it reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("kr.zalrolio.mobile", IntroActivity.class.getName());
            Activity screen = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
            System.out.println("start: " + screen.getClass().getSimpleName());

            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("start: stayed on " + screen.getClass().getSimpleName());
                return;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("start: reached " + screen.getClass().getSimpleName());
            View contents = screen.findViewById(R.id.MAIN_WV_CONTENTS);
            if (contents != null) {
                System.out.println("start: page " + shadowOf((android.webkit.WebView) contents).getLastLoadedUrl());
                ViewGroup items = screen.findViewById(R.id.MAIN_LL_NAVIGATION_ITEMS);
                for (int i = 0; i < items.getChildCount(); i++) {
                    TextView title = (TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(1);
                    System.out.println("start: menu " + title.getText());
                }
            }
            for (int i = 0; i < 50 && backend.answered.stream().noneMatch(line -> line.startsWith("/app/udtDevice")); i++) {
                Thread.sleep(100);
            }
        } finally {
            backend.stop();
        }
    }
}
