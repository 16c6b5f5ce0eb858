/*
 * Holds three device setting flags as strings, serialized through Vo.toJson.
 */
package kr.zalrolio.mobile.api.Vo;

public class VoDevSetting extends Vo {

    public String screen_lock_yn;
    public String del_cache_yn;
    public String use_data_yn;

}
