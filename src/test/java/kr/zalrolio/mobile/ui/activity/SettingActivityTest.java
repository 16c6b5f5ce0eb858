/*
 * Tests the settings screen with Robolectric: switches and the block-time pickers are written to
 * UserPrefs, each push type row toggles its setting through Backend's udtSettings, and the archive
 * row starts login or logs out. The push type rows come from the init info, so every test keeps it
 * first, and a launch without it shows no rows.
 */
package kr.zalrolio.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.Switch;

import app.task.UserPrefs;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTestBase;

public class SettingActivityTest extends AppTestBase {

    /**
     * JUnit runs AppTestBase's startDevice first, and startDevice sets initInfo to null, so this
     * puts the backend's init info back for each test.
     */
    @Before
    public void keepInitInfo() throws Exception {
        keepInit();
    }

    public SettingActivity launch() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void switchesAndBlockTimesAreStored() {
        SettingActivity settings = launch();
        assertEquals("종료 23:59", settings.blockToText.getText().toString());

        settings.blockNotiSwitch.setChecked(true);
        settings.useDataSwitch.setChecked(false);
        // The listeners are called directly with a null picker. 22:30 is kept as minutes of the
        // day: 22 × 60 + 30 = 1350, as asserted below.
        settings.fromTimeListener.onTimeSet(null, 22, 30);
        settings.toTimeListener.onTimeSet(null, 6, 5);

        UserPrefs prefs = new UserPrefs(context);
        assertTrue(prefs.prefs.getBoolean("noti_block", false));
        assertFalse(prefs.prefs.getBoolean("use_data", true));
        assertEquals(1350, prefs.getNotiBlockFrom());
        assertEquals("시작 22:30", settings.blockFromText.getText().toString());
        assertEquals("종료 06:05", settings.blockToText.getText().toString());
    }

    @Test
    public void pushTypeToggleIsConfirmedByBackendAndKept() throws Exception {
        SettingActivity settings = launch();
        LinearLayout rows = settings.findViewById(R.id.SETTING_LL_NOTI_STATUS);
        // There is one row for each push_type entry in the init info. Backend.initList answers
        // use_yn Y for any type that pushSettings holds nothing for, so the first switch starts
        // on.
        assertEquals(2, rows.getChildCount());
        Switch news = rows.getChildAt(0).findViewById(R.id.NOTI_STATUS_SC_STATUS);
        assertTrue(news.isChecked());

        news.setChecked(false);
        // The toggle reaches Backend through pushUpdateTask, so the test waits for that field to
        // be null again before it reads Backend.pushSettings.
        until(() -> settings.pushUpdateTask == null);
        // Backend.settings stored "N" under DEVICE_ID for NEWS, the push type of the first row.
        assertEquals("N", backend.pushSettings.get(DEVICE_ID).get("NEWS"));
        assertFalse(settings.pushTypeStore.prefs.getBoolean("NEWS", true));
        // The row is looked up anew, so a rebuilt row must still show the switch off.
        Switch rebuilt = ((LinearLayout) settings.findViewById(R.id.SETTING_LL_NOTI_STATUS)).getChildAt(0).findViewById(R.id.NOTI_STATUS_SC_STATUS);
        assertFalse(rebuilt.isChecked());

        AppUtils.initInfo = null; // reopened after the process was ended, before any init info
        assertEquals(0, ((LinearLayout) launch().findViewById(R.id.SETTING_LL_NOTI_STATUS)).getChildCount());
    }

    @Test
    public void archiveRowLogsInOrOut() {
        SettingActivity settings = launch();
        // With no saved user, the click starts LoginActivity.
        settings.findViewById(R.id.SETTING_LL_ARCHIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Once a user is saved, a fresh launch labels the row as logout, and a click drops the
        // saved user and starts IntroActivity.
        saveUser("viewer", "pass1234");
        settings = launch();
        assertEquals(settings.getString(R.string.LABEL_ARCHIVE_LOGOUT), settings.archiveText.getText().toString());
        settings.findViewById(R.id.SETTING_LL_ARCHIVE).performClick();
        assertFalse(new UserPrefs(context).hasSavedUser());
        assertEquals(IntroActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
