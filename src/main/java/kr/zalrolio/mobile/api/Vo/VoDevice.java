/*
 * Describes a device for the API; os_type and app_version are fixed values that Vo.toJson always
 * writes.
 */
package kr.zalrolio.mobile.api.Vo;

/**
 * 디바이스 정보
 */
public class VoDevice extends Vo {
    public final String os_type = "ANDROID";
    public final String app_version = "2.2";
    public String device_id;
    public String device_name;
    public String user_id;
    public String push_id;
    public String vod; // VOD 이력
    public Integer divisions_id;

}
