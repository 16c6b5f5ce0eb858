/*
 * Feeds FCMService push payloads and new tokens, then checks three things: what it stores in the
 * "message" preferences, which notifications Robolectric's NotificationManager records, and what
 * the backend receives. AppTestBase supplies context, backend, DEVICE_ID and the until() poll.
 */
package kr.zalrolio.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.task.UserPrefs;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import kr.zalrolio.mobile.ui.activity.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTestBase;

public class FCMServiceTest extends AppTestBase {

    /**
     * Every payload carries the same title, body and datetime, and only send_id and divisions
     * vary. send_id is the preference key the message is stored under.
     */
    public List<Notification> deliver(String sendId, String divisions) {
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(Map.of("send_id", sendId, "title", "속보", "body", "본문입니다", "divisions", divisions,
                "datetime", "2026-12-15 09:30")));
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public SharedPreferences messages() {
        return context.getSharedPreferences("message", Context.MODE_PRIVATE);
    }

    @Test
    public void matchingPushIsStoredReportedAndNotified() throws Exception {
        List<Notification> posted = deliver("s1", "1");

        assertTrue(messages().getString("s1", "").contains("\"title\":\"속보\""));
        assertEquals(1, posted.size());
        assertEquals("속보", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("본문입니다", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens IntroActivity.
        assertEquals(IntroActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The status report is sent in the background, so the check polls until the backend has
        // logged a Y answer for send_id s1.
        until(() -> backend.answered.contains("/app/udtUserFcmStatus send_id=s1 recptn_yn=Y cnfirm_yn= -> Y"));
    }

    @Test
    public void pushForOtherLoginStateIsDropped() {
        // divisions "2" does not match, so nothing is posted or stored.
        assertEquals(0, deliver("m1", "2").size());
        assertNull(messages().getString("m1", null));
    }

    @Test
    public void insideBlockWindowStoredButNotNotified() {
        // commit() writes synchronously, so the service sees the block flag at once.
        new UserPrefs(context).prefs.edit().putBoolean("noti_block", true).commit();
        assertEquals(0, deliver("s2", "1").size());
        assertTrue(messages().contains("s2"));
    }

    @Test
    public void newTokenIsKeptAndDeviceReported() throws Exception {
        Robolectric.setupService(FCMService.class).onNewToken("token-2");

        // The token is kept in preferences, and the device report then goes out carrying it as
        // push_id.
        assertEquals("token-2", new UserPrefs(context).prefs.getString("fcm_token", null));
        until(() -> backend.devices.containsKey(DEVICE_ID));
        assertEquals("token-2", backend.devices.get(DEVICE_ID).getString("push_id"));
    }
}
