/*
 * Holds one VOD history entry: a uri with integer start and end.
 */
package kr.zalrolio.mobile.api.Vo;

/**
 * VOD 이력 객체
 */
public class VoVod extends Vo {

    public String uri;
    public Integer start;
    public Integer end;

}
