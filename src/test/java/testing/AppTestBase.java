/*
 * Before each test it gives the device its ANDROID_ID, clears the cached init info and starts a
 * fresh Backend, which it stops afterwards. Tests wait with until() for work done on the main
 * looper or over HTTPS.
 */
package testing;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import app.api.parse.JsonBinder;
import app.task.UserPrefs;

import lib.shared.app.common.base.util.AppUtils;

import backend.Backend;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.zalrolio.mobile.api.Vo.VoArchiveUser;
import kr.zalrolio.mobile.api.Vo.VoInit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A device with an ANDROID_ID, no saved account and the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";
    public Context context;
    public Backend backend;

    @Before
    public void startDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // initInfo is static, so without this a value left by an earlier test would carry over
        // into the next one.
        AppUtils.initInfo = null;
        // Each test gets its own server, so devices, pushSettings and answered start empty.
        // stopBackend frees port 443 for the next test.
        backend = new Backend().start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, and its clock, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms so the server thread can answer, then runs 50 ms of main looper
        // time so posted and delayed callbacks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The test fails here if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    public void saveUser(String id, String pw) {
        VoArchiveUser user = new VoArchiveUser();
        user.user_id = id;
        user.user_pw = pw;
        new UserPrefs(context).saveUser(user);
    }

    /** The init info as the splash keeps it, from the backend's answer. */
    public void keepInit() throws Exception {
        // Calls Backend.initList directly rather than over HTTPS, so it adds no line to answered.
        // Push types show use_yn Y unless pushSettings holds another value for DEVICE_ID.
        AppUtils.initInfo = new JsonBinder<VoInit>().fromJson(backend.initList(new JSONObject().put("device_id", DEVICE_ID)), VoInit.class);
    }
}
