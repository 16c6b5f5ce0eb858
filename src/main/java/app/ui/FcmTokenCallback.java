/*
 * Receives the result of a Firebase instance-id token request and stores the token under
 * "fcm_token" in the default SharedPreferences, the same file UserPrefs uses. A failed request
 * changes nothing. On devices that AppUtils.isOldDevice reports as old, the token is read but not
 * saved.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.ui.activity.IntroActivity;

public class FcmTokenCallback implements OnCompleteListener<InstanceIdResult> {
    public final IntroActivity introActivity;

    @Override
    public void onComplete(Task<InstanceIdResult> result) {
        if (!result.isSuccessful()) {
            // 토큰 조회 실패
            return;
        }

        String fcmToken = result.getResult().getToken();
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(introActivity.context);
        if (!AppUtils.isOldDevice()) {
            // FCM 토큰 저장
            defaultPrefs.edit().putString("fcm_token", fcmToken).commit();
        }

    }

    public FcmTokenCallback(IntroActivity introActivity) {
        this.introActivity = introActivity;
    }

}
