/*
 * Carries a menu id for LogSender; Vo.toJson always writes os_type as ANDROID.
 */
package kr.zalrolio.mobile.api.Vo;

public class VoLog extends Vo {
    public final String os_type = "ANDROID";
    public String menu_id;
}
