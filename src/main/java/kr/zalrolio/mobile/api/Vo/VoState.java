/*
 * Extends the device description with a push type id and its use_yn value.
 */
package kr.zalrolio.mobile.api.Vo;

public class VoState extends VoDevice {
    public String push_type_id;
    public String use_yn;
}
