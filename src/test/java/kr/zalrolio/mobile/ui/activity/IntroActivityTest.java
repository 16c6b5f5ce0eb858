/*
 * Runs the splash screen against the backend. Without an account it fetches init info and opens
 * MainActivity; with an account it logs in first. A failed login shows a dialog that can log out.
 * A device whose build tags read test-keys is turned away before any request is made.
 */
package kr.zalrolio.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import app.task.UserPrefs;

import lib.shared.app.common.base.util.AppUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import kr.zalrolio.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.AppTestBase;

public class IntroActivityTest extends AppTestBase {

    public IntroActivity launch() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro's work is asynchronous, so launch polls until it has either started an
        // activity or shown a dialog.
        until(() -> shadowOf(intro).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return intro;
    }

    @Test
    public void withoutAccountInitOpensMainWithInitKept() throws Exception {
        IntroActivity intro = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The parsed init reply stays in AppUtils.initInfo after the splash finishes.
        assertEquals("2.2.1", AppUtils.initInfo.version);
        assertEquals("vod", AppUtils.initInfo.nav.get(1).menu_id);
        assertEquals("NEWS", AppUtils.initInfo.push_type.get(0).push_type_id);
        // The first request is getInitList, sent with the device id.
        assertEquals("/app/getInitList device_id=" + DEVICE_ID + " -> Y", backend.answered.get(0));
        // The FCM token is copied into the default preferences under fcm_token.
        assertEquals(FirebaseInstanceId.getInstance().token,
                PreferenceManager.getDefaultSharedPreferences(context).getString("fcm_token", null));
    }

    @Test
    public void withAccountLogsInBeforeInit() throws Exception {
        saveUser("viewer", "pass1234");
        IntroActivity intro = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Login comes before init in the order of requests.
        assertEquals("/app/loginApi user_id=viewer -> Y", backend.answered.get(0));
        assertTrue(backend.answered.get(1).startsWith("/app/getInitList"));
    }

    @Test
    public void failedLoginOffersLogoutOrClose() throws Exception {
        saveUser("viewer", "wrong");
        IntroActivity intro = launch();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", shadowOf(dialog).getMessage().toString());
        assertEquals(intro.getString(R.string.LABEL_CLOSE), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button logs out, clears the saved user and restarts the intro.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new UserPrefs(context).hasSavedUser());
        assertEquals(IntroActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // initInfo stays null on this path.
        assertEquals(null, AppUtils.initInfo);
    }

    @Test
    public void nonSecureDeviceIsRefused() {
        ShadowBuild.setTags("test-keys");
        // Only create() runs. The refusal happens there, with a toast and no request.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().get();

        assertTrue(intro.isFinishing());
        assertEquals(intro.getString(R.string.MSG_NON_SECURE_DEVICE), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.answered.isEmpty());
    }
}
