/*
 * Checks the shared rules that other parts rely on: the minute-of-day window, JSON binding of VO
 * objects in both directions, message time parsing, and encryption keyed by ANDROID_ID. It runs
 * under Robolectric, so Settings.Secure and org.json behave as on a device.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import app.api.parse.JsonBinder;
import app.task.CryptoHelper;

import lib.shared.app.common.base.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kr.zalrolio.mobile.api.Vo.Vo;
import kr.zalrolio.mobile.api.Vo.VoInit;
import kr.zalrolio.mobile.api.Vo.VoMessage;
import kr.zalrolio.mobile.api.Vo.VoNavigation;
import kr.zalrolio.mobile.api.Vo.VoVod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void blockWindowInsideOutsideAndPastMidnight() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // windows that hold even if the minute turns during the test
        int before = (minute + 1439) % 1440, after = (minute + 1) % 1440, later = (minute + 2) % 1440;

        // Traced with minute 600: before 599, after 601, later 602. The modulo 1440 keeps them
        // valid around midnight, where minute 0 gives before 1439. The whole-day window 0..1439
        // always holds.
        assertTrue(AppUtils.isNowBetween(0, 1439));
        // Still holds if the clock reaches 601 before the call.
        assertTrue(AppUtils.isNowBetween(before, after));
        // 602..603 excludes both the current minute and the next one.
        assertFalse(AppUtils.isNowBetween(later, (minute + 3) % 1440));
        // Minute..0 wraps past midnight unless minute is 0, where it is 0..0; either way it
        // contains the present minute, even across a turn to midnight.
        assertTrue(AppUtils.isNowBetween(minute, 0));
        // 602..599 wraps and covers every minute except 600 and 601.
        assertFalse(AppUtils.isNowBetween(later, before));
        assertEquals("07:05", AppUtils.formatMinutes(425));
    }

    @Test
    public void binderFillsInitListsAndStopsAtMismatchedValue() throws Exception {
        JSONObject json = new JSONObject("{\"success\":\"Y\",\"version\":\"2.2\",\"nav\":[{\"menu_id\":\"live\",\"url\":\"u\"}],"
                + "\"push_type\":[{\"push_type_id\":\"NEWS\",\"use_yn\":\"N\"}]}");
        VoInit init = new JsonBinder<VoInit>().fromJson(json, VoInit.class);
        assertEquals("2.2", init.version);
        assertEquals("live", init.nav.get(0).menu_id);
        assertEquals("N", init.push_type.get(0).use_yn);

        // A non-numeric value for an int field leaves that field at its default 0 instead of
        // failing the whole bind.
        VoInit broken = new JsonBinder<VoInit>().fromJson(new JSONObject("{\"divisions_id\":\"two\"}"), VoInit.class);
        assertEquals(0, broken.divisions_id);
        assertNull(new JsonBinder<VoInit>().fromJsonSimple(null, VoInit.class));
    }

    /**
     * Public fields holding a nested VO, a list of VOs and a list of strings exercise nested and
     * list output in toJson.
     */
    public static class Wrapper extends Vo {
        public VoVod vod;
        public List<VoNavigation> nav;
        public List<String> tags;
    }

    @Test
    public void toJsonNestsVoAndLists() throws Exception {
        Wrapper wrapper = new Wrapper();
        wrapper.vod = new VoVod();
        wrapper.vod.start = 5;
        wrapper.nav = new ArrayList<>(List.of(new VoNavigation()));
        wrapper.nav.get(0).menu_id = "live";
        wrapper.tags = List.of();

        JSONObject json = wrapper.toJson();
        assertEquals(5, json.getJSONObject("vod").getInt("start"));
        assertEquals("live", json.getJSONArray("nav").getJSONObject(0).getString("menu_id"));
        assertEquals(0, json.getJSONArray("tags").length());
        // The output has no "success" key, since the wrapper never set one.
        assertFalse(json.has("success"));
    }

    @Test
    public void messageTimeFromDatetimeElseTime() throws Exception {
        // divisions "x" is not a number and ends up 0, while the datetime text is parsed into the
        // time field.
        VoMessage parsed = new VoMessage(Map.of("datetime", "2026-12-15 09:30", "divisions", "x"));
        assertEquals("2026-12-15 09:30", AppUtils.formatTime(parsed.time, "yyyy-MM-dd HH:mm"));
        assertEquals(0, (int) parsed.divisions);

        // An invalid datetime is not used, and time then comes from the "time" entry, 1234.
        assertEquals(1234L, (long) new VoMessage(Map.of("datetime", "2026-13-45 09:30", "time", "1234")).time);
        // toString() yields JSON that the JSONObject constructor reads back into the same time.
        VoMessage stored = new VoMessage(new JSONObject(parsed.toString()));
        assertEquals(parsed.time, stored.time);
        assertNull(AppUtils.formatTime(null, "HH:mm"));
    }

    @Test
    public void cryptoRoundTripsUnderTheDeviceKey() {
        Context context = RuntimeEnvironment.getApplication();
        // encrypt and decrypt key off this ANDROID_ID, so a fresh CryptoHelper under the same id
        // round-trips the text.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String secret = new CryptoHelper(context).encrypt("pass1234");
        assertNotEquals("pass1234", secret);
        assertEquals("pass1234", new CryptoHelper(context).decrypt(secret));

        // Once the ANDROID_ID changes, decrypting the old text no longer yields the password.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        assertNotEquals("pass1234", new CryptoHelper(context).decrypt(secret));
    }
}
