/*
 * Keeps the saved login and the push-notification quiet hours in the app's default
 * SharedPreferences. Credentials pass through CryptoHelper: saveUser encrypts and writes them,
 * loadUser reads and decrypts them, and hasSavedUser checks whether loadUser got both back. Every
 * save also clears the separate "push_type" preferences file.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import app.config.AppConstants;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.api.Vo.VoArchiveUser;

public class UserPrefs {

    public SharedPreferences prefs;
    public Context context;

    /**
     * 저장된 유저 정보 불러오기
     */
    public VoArchiveUser loadUser() {
        VoArchiveUser user = new VoArchiveUser();
        String _user_id = prefs.getString("user_id", null);
        String _user_pw = prefs.getString("user_pw", null);
        // A missing value is never decrypted, and a value that fails to decrypt becomes null.
        user.user_id = (AppUtils.isEmpty(_user_id) ? null : new CryptoHelper(context).decrypt(_user_id));
        user.user_pw = (AppUtils.isEmpty(_user_pw) ? null : new CryptoHelper(context).decrypt(_user_pw));
        // Partial credentials are never returned: if either part is missing or unreadable, the
        // caller gets an empty VoArchiveUser.
        if (AppUtils.isEmpty(user.user_id) || AppUtils.isEmpty(user.user_pw)) {
            return new VoArchiveUser();
        }
        return user;
    }

    /**
     * 유저 정보 저장하기
     */
    public boolean saveUser(VoArchiveUser user) {
        // 푸시 타입 수신설정 해제하기
        SharedPreferences pushPrefs = context.getSharedPreferences("push_type", Context.MODE_PRIVATE);
        pushPrefs.edit().clear().commit();
        // True when the user or either credential is empty, meaning this save is a logout; only
        // then are session cookies removed.
        boolean userCommitSuccess = AppUtils.isEmpty(user) || AppUtils.isEmpty(user.user_id) || AppUtils.isEmpty(user.user_pw);
        if (userCommitSuccess) {
            // 쿠키 지움
            CookieManager.getInstance().removeSessionCookies(null);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // putString with null removes the key, so a logout deletes the stored values, and a null
        // from encrypt removes the key too.
        editor.putString("user_id", AppUtils.isEmpty(user) || AppUtils.isEmpty(user.user_id) ? null : new CryptoHelper(context).encrypt(user.user_id));
        editor.putString("user_pw", AppUtils.isEmpty(user) || AppUtils.isEmpty(user.user_pw) ? null : new CryptoHelper(context).encrypt(user.user_pw));
        return editor.commit();
    }

    public boolean hasSavedUser() {
        VoArchiveUser user = this.loadUser();
        return !(AppUtils.isEmpty(user) || AppUtils.isEmpty(user.user_id) || AppUtils.isEmpty(user.user_pw));
    }

    /**
     * 푸시 알림 차단 시간(시작)
     */
    public int getNotiBlockFrom() {
        return prefs.getInt("noti_block_from", AppConstants.DEFAULT_NOTI_BLOCK_FROM);
    }

    /**
     * 푸시 알림 차단 시간(종료)
     */
    public int getNotiBlockTo() {
        return prefs.getInt("noti_block_to", AppConstants.DEFAULT_NOTI_BLOCK_TO);
    }

    public UserPrefs(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

}
