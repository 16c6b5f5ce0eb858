package lib.shared.app.common.base.util;

import android.content.Context;

import app.task.LogSender;

import b.b.a.b.b.n.a_2;

/**
 * 공통 유틸(a_2)의 다른 이름
 */
public class AppUtils extends a_2 {

    public static boolean isEmpty(Object value) {
        return n(value);
    }

    public static void openUrl(Context context, String url) {
        u(context, url);
    }

    /**
     * 메뉴 사용 로그 전송
     */
    public static void trackEvent(String menuId) {
        new Thread(new LogSender(menuId)).start();
    }
}
