/*
 * Holds initialization data; Vo.toJson writes the nav and push_type lists as nested JSON arrays.
 */
package kr.zalrolio.mobile.api.Vo;

import java.util.List;

/**
 * 초기화
 */
public class VoInit extends Vo {

    public String device_id;
    public int divisions_id;

    public String version;
    public List<VoNavigation> nav;
    public List<VoPushType> push_type;

}
