package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import b.b.a.b.h.c_2;
import b.b.a.b.h.h;
import b.b.c.l.v;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.ui.activity.IntroActivity;

public class FcmTokenCallback implements c_2<v> {
    public final IntroActivity introActivity;

    @Override
    public void a(h<v> result) {
        if (!result.l()) {
            // 토큰 조회 실패
            return;
        }

        String fcmToken = result.h().a();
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
