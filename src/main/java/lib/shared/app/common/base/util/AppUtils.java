/*
 * Static helpers for the screens, with one piece of state: initInfo, which carries the init reply
 * across activities and is null until it is set. The time helpers share one unit, minutes since
 * midnight, so a window checked with isNowBetween can be shown with formatMinutes.
 */
package lib.shared.app.common.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.task.LogSender;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kr.zalrolio.mobile.api.Vo.Vo;
import kr.zalrolio.mobile.api.Vo.VoInit;

/**
 * 앱 공통 유틸
 */
public class AppUtils {

    /**
     * 인트로에서 받은 초기화 정보
     */
    public static VoInit initInfo;

    /**
     * 기기 ANDROID_ID: 서버에 보내는 device_id 이자 암호화 키(16자)
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * null, 빈 문자열, 빈 컬렉션/맵/배열이면 true
     */
    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        // Arrays of any component type, primitive ones included, are measured through reflection.
        // A string such as " ", or any other kind of object, counts as non-empty.
        if (value.getClass().isArray()) return Array.getLength(value) == 0;
        return false;
    }

    /**
     * WebResourceRequest 를 받는 WebViewClient(API 24) 이전 단말기는 구 화면을 사용
     */
    public static boolean isOldDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * 응답 VO 의 값(null 제외)을 요청 VO 로 복사. final, static 필드는 제외
     */
    public static void copyFields(Vo to, Vo from) {
        // getFields() returns only public fields, inherited ones included, of the source's runtime
        // class. A field the target's class lacks makes set() throw, which the catch swallows, so
        // that field is skipped.
        for (Field field : from.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers)) continue;
            try {
                Object value = field.get(from);
                // Null values are not copied, so the target keeps its own value for any field the
                // source left unset.
                if (value != null) field.set(to, value);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 현재 시각(자정부터의 분)이 from..to 안에 있는지. from 이 to 보다 크면 자정을 넘는 구간
     */
    public static boolean isNowBetween(int from, int to) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Both ends are inclusive. With from=1320 and to=360 the window wraps past midnight: 1380
        // matches through minutes >= from, 300 matches through minutes <= to, and 720 matches
        // neither.
        if (from <= to) return from <= minutes && minutes <= to;
        return minutes >= from || minutes <= to;
    }

    /**
     * 자정부터의 분을 HH:mm 으로
     */
    public static String formatMinutes(int minutes) {
        // 425 gives "07:05". Values of a full day or more are not wrapped, so 1500 gives "25:00".
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * 시간을 pattern 형식으로, null 이면 null
     */
    public static String formatTime(Long time, String pattern) {
        if (time == null) return null;
        // Makes a new SimpleDateFormat on every call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 다른 앱(브라우저 등)으로 url 열기
     */
    public static void openUrl(Context context, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context. Any failure,
            // such as no app handling the URI, is swallowed, so the caller never sees it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
        }
    }

    /**
     * 메뉴 사용 로그 전송
     */
    public static void trackEvent(String menuId) {
        new Thread(new LogSender(menuId)).start();
    }
}
