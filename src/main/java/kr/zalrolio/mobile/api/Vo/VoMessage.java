/*
 * Models one push message, built either from a JSON object or from a string map. Both constructors
 * fill the API fields and take time from a strict "yyyy-MM-dd HH:mm" datetime. If that is missing
 * or unparsable, they fall back to a time value or the current time. Both start last_of_day and
 * read as false. The static comparator orders messages newest first.
 */
package kr.zalrolio.mobile.api.Vo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 메시지
 */
public class VoMessage extends Vo {

    /**
     * 메시지정렬인터페이스 정의
     * 내림차순 정렬로, current 인자의 시간이 next 인자의 시간보다 과거인 경우 1, 최신인 경우 -1
     */
    public static Comparator<VoMessage> comparator = new Comparator<VoMessage>() {
        @Override
        public int compare(VoMessage current, VoMessage next) {
            // The arguments are swapped to sort newest first: times 100 and 200 compare as 1, so
            // the message at 100 sorts after the one at 200.
            return Long.compare(next.time, current.time);
        }
    };

    // API Default
    public String send_id;
    public String title;
    public String body;
    public String image;
    public String url;
    public Integer divisions;

    public String device_id;
    public String cnfirm_yn;
    public String recptn_yn;

    // 확장 변수
    public Boolean last_of_day;
    public Boolean read;
    public Long time;

    /**
     * 부모 컨테이너 VoMessage의 Json 오브젝트를 전달받아 VO 모델로 변환합니다.
     */
    public VoMessage(JSONObject data) {
        // optString gives an empty string, not null, for missing keys, unlike the map constructor.
        this.send_id = data.optString("send_id");
        this.title = data.optString("title");
        this.body = data.optString("body");
        this.image = data.optString("image");
        this.url = data.optString("url");
        this.divisions = data.optInt("divisions", 0);
        try {
            String datetime = data.getString("datetime");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Strict parsing rejects out-of-range parts such as minute 75 instead of rolling them
            // over; the parse uses the device's default time zone.
            formatter.setLenient(false);
            this.time = formatter.parse(datetime).getTime();
        } catch (JSONException | ParseException e) {
            this.time = data.optLong("time", System.currentTimeMillis());
        }
        this.last_of_day = this.read = false;
    }

    /**
     * 키값이 없는 수신 메시지의 경우 null로 대체함
     */
    public VoMessage(Map<String, String> data) {
        this.send_id = (data.containsKey("send_id") ? data.get("send_id") : null);
        this.title = (data.containsKey("title") ? data.get("title") : null);
        this.body = (data.containsKey("body") ? data.get("body") : null);
        this.image = (data.containsKey("image") ? data.get("image") : null);
        this.url = (data.containsKey("url") ? data.get("url") : null);
        try {
            // A divisions value that is not an integer falls back to 0, the same as a missing one.
            this.divisions = (data.containsKey("divisions") ? Integer.parseInt(data.get("divisions")) : 0);
        } catch (NumberFormatException e2) {
            this.divisions = 0;
        }
        try {
            String datetime = data.get("datetime");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formatter.setLenient(false);
            // A missing datetime passes null to parse; the NullPointerException it throws is
            // caught to reach the fallback.
            this.time = formatter.parse(datetime).getTime();
        } catch (ParseException | NullPointerException e) {
            // datetime 값이 없거나 형식이 다르면 time 값 사용
            this.time = (data.containsKey("time") ? Long.parseLong(data.get("time")) : System.currentTimeMillis());
        }
        this.last_of_day = this.read = false;
    }

    public VoMessage() {

    }
}
