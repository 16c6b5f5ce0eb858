/*
 * Builds a VoLog for menuId and appends its JSON fields to the logging URL as a URL-encoded query
 * string. It also posts the same data as the JSON body through JsonHttpClient. The reply is
 * ignored and all errors are swallowed, and because it does network I/O it must run off the main
 * thread.
 */
package app.task;

import java.net.URLEncoder;
import java.util.Iterator;

import kr.zalrolio.mobile.api.Vo.VoLog;

import org.json.JSONObject;

public final class LogSender implements Runnable {
    public final String menuId;

    @Override
    public void run() {
        try {
            VoLog data = new VoLog();
            data.menu_id = menuId;
            // API Data로 쿼리스트링 생성
            StringBuilder params = new StringBuilder();
            JSONObject params_json = data.toJson();
            Iterator<String> keys = params_json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The first key gets ? and later keys get &, so menuId "M01" yields
                // os_type=ANDROID and menu_id=M01 joined as ?a=..&b=.. in JSON key order.
                String merge_char = params.toString().contains("?") ? "&" : "?";
                String param = merge_char + key + "=" + URLEncoder.encode(params_json.getString(key), "UTF-8");
                params.append(param);
            }
            JsonHttpClient httpClient = new JsonHttpClient();
            httpClient.postJson("https://m.service.example/app/logging" + params.toString(), data.toString());
        } catch (Throwable th) {
        }
    }

    public LogSender(String menuId) {
        this.menuId = menuId;
    }

}
