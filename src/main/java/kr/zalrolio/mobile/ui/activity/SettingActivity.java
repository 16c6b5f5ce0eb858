/*
 * Runs the settings screen, storing each option in the user prefs as soon as it changes. The
 * options are three switches, a notification block window kept as minutes since midnight, a cache
 * clear and a login or logout entry. initViews fills every view from stored values and builds one
 * switch row per push type in AppUtils.initInfo. Toggling a push switch starts a SettingsTask on a
 * new thread and blocks touches on the window. pushCallback then saves the choice in PushTypePrefs
 * on success and calls initViews again. It also lifts the touch block and clears pushUpdateTask,
 * and only after that can another push request start.
 */
package kr.zalrolio.mobile.ui.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.api.tasks.SettingsTask;
import app.api.tasks.ToastNotifier;
import app.prefs.PushTypePrefs;
import app.task.UserPrefs;
import app.ui.DefaultActivity;

import lib.shared.app.common.base.util.AppUtils;

import java.util.List;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.Vo;
import kr.zalrolio.mobile.api.Vo.VoInit;
import kr.zalrolio.mobile.api.Vo.VoPushType;
import kr.zalrolio.mobile.api.Vo.VoState;

public class SettingActivity extends DefaultActivity {
    public Context appContext;
    /**
     * Holds the "noti_block", "screen_lock", "use_data", "noti_block_from" and "noti_block_to"
     * values this screen reads and writes.
     */
    public UserPrefs settings;
    public TextView blockFromText, blockToText, archiveText, archiveDesText;
    public Switch blockNotiSwitch, screenLockSwitch, useDataSwitch;
    public PushTypePrefs pushTypeStore;

    /**
     * Non-null while a push request is in flight; both pushCallback paths set it back to null.
     */
    public SettingsTask pushUpdateTask;
    /**
     * Kept after the request starts so pushCallback knows which push type and value to save.
     */
    public VoState pushState;

    public static final int FLAGS_NONE = 0;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.SETTING_VW_CLOSE:
                finish();
                break;
            case R.id.SETTING_FL_NOTI_BLOCK_FROM:
                // The picker opens at the stored block start, given in minutes since midnight.
                showTimePicker(SettingActivity.this, settings.getNotiBlockFrom(), R.string.MSG_SET_NOTI_BLOCK_FROM, fromTimeListener);
                break;
            case R.id.SETTING_FL_NOTI_BLOCK_TO:
                showTimePicker(SettingActivity.this, settings.getNotiBlockTo(), R.string.MSG_SET_NOTI_BLOCK_TO, toTimeListener);
                break;
            case R.id.SETTING_LL_DEL_CACHE:
                new AlertDialog.Builder(SettingActivity.this)
                        .setMessage(R.string.MSG_WARN_DEL_CACHE)
                        .setPositiveButton(
                                R.string.LABEL_DELETE,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // clearCache(true) also deletes the WebView disk cache;
                                        // the WebView is created only for this call. The
                                        // "del_cache" flag is then set in the user prefs.
                                        new WebView(getApplicationContext()).clearCache(true);
                                        settings.prefs.edit().putBoolean("del_cache", true).commit();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.LABEL_CANCEL, null)
                        .create()
                        .show();
                break;
            case R.id.SETTING_LL_ARCHIVE:
                // Logged in: clears the saved user, closes every activity in this task and
                // restarts at IntroActivity. Logged out: opens LoginActivity on top of this
                // screen.
                if (settings.hasSavedUser()) {
                    settings.saveUser(null);
                    finishAffinity();
                    startActivity(new Intent(appContext, IntroActivity.class));
                } else {
                    startActivity(new Intent(appContext, LoginActivity.class));
                }
                break;
            default:
                // nothing
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            switch (v.getId()) {
            case R.id.SETTING_SC_NOTI_BLOCK:
                // Each switch writes its own key right away with a synchronous commit.
                settings.prefs.edit().putBoolean("noti_block", isChecked).commit();
                break;
            case R.id.SETTING_SC_SCREEN_LOCK:
                settings.prefs.edit().putBoolean("screen_lock", isChecked).commit();
                break;
            case R.id.SETTING_SC_USE_DATA:
                settings.prefs.edit().putBoolean("use_data", isChecked).commit();
                break;
            default:

            }
        }
    };

    public CompoundButton.OnCheckedChangeListener pushToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            // The tag is an element of AppUtils.initInfo.push_type, so use_yn changes in the shared
            // list even when a request is already pending and this toggle is ignored.
            VoPushType tag = (VoPushType) v.getTag();
            tag.use_yn = isChecked ? "Y" : "N";
            // 푸시 설정 변경 요청 (요청 중이면 무시)
            synchronized (SettingActivity.this) {
                // The check and the assignment happen under the activity's lock, so only one
                // request runs at a time; toggles made while it is pending only change use_yn.
                if (pushUpdateTask == null) {
                    // Stops the whole window from taking touches until a pushCallback method
                    // clears the flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    pushUpdateTask = new SettingsTask(appContext, pushCallback);
                    pushState = new VoState();
                    pushState.device_id = AppUtils.getDeviceId(appContext);
                    pushState.push_type_id = tag.push_type_id;
                    pushState.use_yn = tag.use_yn;

                    pushUpdateTask.activity = SettingActivity.this;
                    pushUpdateTask.input = pushState;
                    // The request runs off the main thread, and its result comes back through
                    // pushCallback.
                    new Thread(pushUpdateTask).start();
                }
            }
        }
    };

    public TimePickerDialog.OnTimeSetListener
        fromTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Stored as minutes since midnight, so 22:30 becomes 22*60+30 = 1350.
            settings.prefs.edit().putInt("noti_block_from", (hourOfDay * 60) + minute).commit();
            updateBlockTimeTexts();
        }
    },
        toTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            settings.prefs.edit().putInt("noti_block_to", (hourOfDay * 60) + minute).commit();
            updateBlockTimeTexts();
        }
    };

    public static void showTimePicker(SettingActivity activity, int time, int titleRes, TimePickerDialog.OnTimeSetListener listener) {
        // Splits stored minutes back into hour and minute: 1350 gives 22 and 30; false asks for a
        // 12-hour display.
        TimePickerDialog p = new TimePickerDialog(activity, listener, time / 60, time % 60, false);
        p.setMessage(activity.getString(titleRes));
        p.show();
    }

    public final void updateBlockTimeTexts() {
        // Each label joins a fixed text with the stored minutes as formatted by
        // AppUtils.formatMinutes.
        blockFromText.setText(getString(R.string.LABEL_SET_NOTI_BLOCK_FROM) + AppUtils.formatMinutes(settings.getNotiBlockFrom()));
        blockToText.setText(getString(R.string.LABEL_SET_NOTI_BLOCK_TO) + AppUtils.formatMinutes(settings.getNotiBlockTo()));
    }

    /**
     * Called from onCreate and again after each push request, so it must rebuild everything from
     * stored values without adding duplicates.
     */
    public final void initViews() {
        appContext = getApplicationContext();
        pushTypeStore = new PushTypePrefs(appContext);
        settings = new UserPrefs(appContext);
        blockNotiSwitch = findViewById(R.id.SETTING_SC_NOTI_BLOCK);
        screenLockSwitch = findViewById(R.id.SETTING_SC_SCREEN_LOCK);
        useDataSwitch = findViewById(R.id.SETTING_SC_USE_DATA);
        blockFromText = findViewById(R.id.SETTING_TV_NOTI_BLOCK_FROM);
        blockToText = findViewById(R.id.SETTING_TV_NOTI_BLOCK_TO);
        archiveText = findViewById(R.id.SETTING_TV_ARCHIVE);
        archiveDesText = findViewById(R.id.SETTING_TV_ARCHIVE_DES);


        // 저장된 푸시 수신 설정 반영
        VoInit init = (AppUtils.initInfo != null)? AppUtils.initInfo: new VoInit();
        List<VoPushType> push_type = init.push_type;
        if (!AppUtils.isEmpty(push_type)) {
            for (VoPushType pushType : push_type) {
                // A push type with no stored entry counts as on. Overwriting use_yn from storage
                // means a failed request puts the switch back to its last saved value when the
                // views are rebuilt.
                String use = pushTypeStore.prefs.getBoolean(pushType.push_type_id, true) ? "Y" : "N";
                pushType.use_yn = use;
            }
        }
        init.push_type = push_type;

        // setOnClickListeners
        findViewById(R.id.SETTING_VW_CLOSE).setOnClickListener(clickListener);
        findViewById(R.id.SETTING_FL_NOTI_BLOCK_FROM).setOnClickListener(clickListener);
        findViewById(R.id.SETTING_FL_NOTI_BLOCK_TO).setOnClickListener(clickListener);
        findViewById(R.id.SETTING_LL_DEL_CACHE).setOnClickListener(clickListener);
        findViewById(R.id.SETTING_LL_ARCHIVE).setOnClickListener(clickListener);

        // 옵션 설정
        ((TextView) findViewById(R.id.SETTING_TV_VERSION))
                .setText(getString(R.string.LABEL_CUR_VERSION) + (init.version != null? init.version: ""));
        // Defaults: block off, screen lock on, data use on. On the first call the listeners are
        // attached only after these, so restoring the state writes nothing back.
        blockNotiSwitch.setChecked(settings.prefs.getBoolean("noti_block", false));
        screenLockSwitch.setChecked(settings.prefs.getBoolean("screen_lock", true));
        useDataSwitch.setChecked(settings.prefs.getBoolean("use_data", true));
        updateBlockTimeTexts();

        // Label and description switch between logout and login text depending on whether a user
        // is saved.
        archiveText.setText(settings.hasSavedUser() ? R.string.LABEL_ARCHIVE_LOGOUT : R.string.LABEL_ARCHIVE_LOGIN);
        archiveDesText.setText(settings.hasSavedUser() ? R.string.MSG_ARCHIVE_LOGOUT : R.string.MSG_ARCHIVE_LOGIN);

        blockNotiSwitch.setOnCheckedChangeListener(checkListener);
        screenLockSwitch.setOnCheckedChangeListener(checkListener);
        useDataSwitch.setOnCheckedChangeListener(checkListener);

        // 푸시
        if (!AppUtils.isEmpty(init.push_type)) {
            LinearLayout statusList = findViewById(R.id.SETTING_LL_NOTI_STATUS);
            // Cleared first so rebuilding after a push request doesn't stack a second set of rows.
            statusList.removeAllViews();

            for (VoPushType pushType : init.push_type) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.listview_noti_status, null);
                TextView nameView = item.findViewById(R.id.NOTI_STATUS_TV_NAME);
                nameView.setText(pushType.push_type_name);
                if (AppUtils.isEmpty(pushType.description)) {
                    item.findViewById(R.id.NOTI_STATUS_TV_DESCRIPTION).setVisibility(View.GONE);
                } else {
                    item.findViewById(R.id.NOTI_STATUS_TV_DESCRIPTION).setVisibility(View.VISIBLE);
                    TextView desView = item.findViewById(R.id.NOTI_STATUS_TV_DESCRIPTION);
                    desView.setText(pushType.description);
                }
                Switch scView = item.findViewById(R.id.NOTI_STATUS_SC_STATUS);
                scView.setChecked(pushType.use_yn == "Y");
                // The tag is the shared VoPushType that pushToggleListener reads. The listener is
                // attached after setChecked, so the restored state does not send a request.
                scView.setTag(pushType);
                scView.setOnCheckedChangeListener(pushToggleListener);
                statusList.addView(item);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
    }

    /**
     * Ends every push request: on both paths the views are rebuilt from storage, touches come back
     * and a new request is allowed.
     */
    public ToastNotifier pushCallback = new ToastNotifier(SettingActivity.this) {
        @Override
        public void showVoMessage(Vo vo) {
            super.showVoMessage(vo);

            // Only on success is the new value saved under the push type id; otherwise nothing is
            // saved, so the rebuild below restores the earlier state.
            if ("Y".equals(vo.success))
                pushTypeStore.prefs.edit().putBoolean(pushState.push_type_id, pushState.use_yn == "Y").commit();
            else
                Toast.makeText(appContext, R.string.MSG_ERROR_OCCURRED, Toast.LENGTH_LONG).show();

            // pushUpdateTask is cleared last, so a toggle fired while initViews rebuilds the rows
            // cannot start a new request yet.
            SettingActivity.this.initViews();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            pushUpdateTask = null;
        }

        @Override
        public void showMessage(String message) {
            super.showMessage(message);

            // This path saves nothing, so the rebuild returns the toggled switch to its stored
            // value.
            SettingActivity.this.initViews();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            pushUpdateTask = null;
        }
    };
}
