/*
 * Tests the message box with Robolectric: pushes written to the "message" preferences under their
 * send_id are listed by the activity's adapter, and tapping one reports its confirmation to
 * Backend and returns its url as the activity result. Each test stores its messages first and only
 * then builds the activity.
 */
package kr.zalrolio.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.task.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTestBase;

public class MessageActivityTest extends AppTestBase {

    /**
     * Keeps one push as the device would: a VoMessage built from the map, as text under its
     * send_id. Title, body and url come from the send_id, so "s1" gets "title s1". commit() writes
     * at once, before the activity is built.
     */
    public void store(String sendId, String datetime, String divisions) {
        Map<String, String> data = new HashMap<>();
        data.put("send_id", sendId);
        data.put("title", "title " + sendId);
        data.put("body", "body " + sendId);
        data.put("url", "https://m.broadcast.example/news/" + sendId);
        data.put("divisions", divisions);
        data.put("datetime", datetime);
        context.getSharedPreferences("message", Context.MODE_PRIVATE).edit()
                .putString(sendId, new VoMessage(data).toString()).commit();
    }

    @Test
    public void listsPushesOfLoginStateNewestFirstByDay() throws Exception {
        store("s1", "2026-12-01 09:00", "1");
        store("s2", "2026-12-02 08:00", "1");
        store("s3", "2026-12-02 18:30", "1");
        store("m1", "2026-12-03 10:00", "2");
        // Stores, as the "message" time, what VoMessage derives from noon on the day of s2 and s3.
        // Only s3, at 18:30, is later, so only its row gets the new mark.
        new UserPrefs(context).prefs.edit().putLong("message", new VoMessage(Map.of("datetime", "2026-12-02 12:00")).time).commit();

        MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Three, not four: m1, the only push with divisions "2", is left out, while s1 to s3 with
        // "1" are listed.
        assertEquals(3, box.adapter.getCount());
        String[] order = {"s3", "s2", "s1"};
        // The date shows on the first row of each day: s3 opens the later day, s2 shares it so its
        // date is gone, and s1 opens the earlier one.
        int[] date = {View.VISIBLE, View.GONE, View.VISIBLE};
        int[] newMark = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = box.adapter.getView(i, null, box.messageList);
            assertEquals("title " + order[i], ((TextView) row.findViewById(R.id.MESSAGE_TV_TITLE)).getText().toString());
            assertEquals(date[i], row.findViewById(R.id.MESSAGE_TV_DATE).getVisibility());
            assertEquals(newMark[i], row.findViewById(R.id.MESSAGE_VW_NEW).getVisibility());
        }
        View first = box.adapter.getView(0, null, box.messageList);
        assertEquals("2026-12-02", ((TextView) first.findViewById(R.id.MESSAGE_TV_DATE)).getText().toString());
        assertEquals("18:30", ((TextView) first.findViewById(R.id.MESSAGE_TV_TIME)).getText().toString());
    }

    @Test
    public void tapReportsConfirmationAndReturnsUrl() throws Exception {
        store("s1", "2026-12-01 09:00", "1");
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
        box.adapter.getView(0, null, box.messageList).performClick();

        // The report goes over HTTPS to Backend, so until() waits for its answered line: the path,
        // send_id, both flags Y, and then the Y from success().
        until(() -> backend.answered.contains("/app/udtUserFcmStatus send_id=s1 recptn_yn=Y cnfirm_yn=Y -> Y"));
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
        assertEquals("https://m.broadcast.example/news/s1", shadowOf(box).getResultIntent().getStringExtra("url"));
        assertTrue(box.isFinishing());
    }
}
