/*
 * Holds one navigation menu entry: its id, name, icon and target url.
 */
package kr.zalrolio.mobile.api.Vo;

/**
 * 네비게이션
 */
public class VoNavigation extends Vo {

    public String menu_id;
    public String menu_name;
    public String icon;
    public String url;

}
