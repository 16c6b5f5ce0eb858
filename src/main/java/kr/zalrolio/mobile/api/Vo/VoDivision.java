/*
 * Holds one division's id and name, both kept as strings.
 */
package kr.zalrolio.mobile.api.Vo;

/**
 * 구분
 */
public class VoDivision extends Vo {

    public String divisions_id;
    public String divisions_name;

}
