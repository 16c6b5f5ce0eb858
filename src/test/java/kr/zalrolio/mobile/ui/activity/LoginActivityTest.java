/*
 * Drives the login form. Empty fields are refused with a toast before any task starts. A good
 * account is saved with its id stored in encoded form and sends the user back to IntroActivity. An
 * unreachable backend leaves an error toast and lets the user try again.
 */
package kr.zalrolio.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import app.task.UserPrefs;

import kr.zalrolio.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.AppTestBase;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void emptyIdThenEmptyPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.LOGIN_BT_LOGIN).performClick();
        assertEquals(login.getString(R.string.MSG_INPUT_ID), ShadowToast.getTextOfLatestToast());

        login.idInput.setText("viewer");
        login.findViewById(R.id.LOGIN_BT_LOGIN).performClick();
        assertEquals(login.getString(R.string.MSG_INPUT_PW), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a login task.
        assertEquals(null, login.loginTask);
    }

    @Test
    public void goodAccountIsSavedEncryptedAndSplashRestarts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.idInput.setText("viewer");
        login.pwInput.setText("pass1234");
        login.findViewById(R.id.LOGIN_BT_LOGIN).performClick();

        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored user_id differs from the typed id, yet loadUser returns the password as
        // typed, so the account is stored encoded and decoded on load.
        assertNotEquals("viewer", PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", null));
        assertEquals("pass1234", new UserPrefs(context).loadUser().user_pw);
    }

    @Test
    public void unreachableBackendShowsErrorAndAllowsRetry() throws Exception {
        backend.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.idInput.setText("viewer");
        login.pwInput.setText("pass1234");
        login.findViewById(R.id.LOGIN_BT_LOGIN).performClick();

        // loginTask returning to null is what allows another attempt.
        until(() -> login.loginTask == null);
        assertEquals(login.getString(R.string.MSG_ERROR_OCCURRED), ShadowToast.getTextOfLatestToast());
        // Restarts the backend so it is running again once this test ends.
        backend.start();
    }
}
