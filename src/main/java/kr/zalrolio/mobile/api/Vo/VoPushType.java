/*
 * Describes a push type by id, name and description, plus a use_yn flag.
 */
package kr.zalrolio.mobile.api.Vo;

/**
 * PUSH Type
 */
public class VoPushType extends Vo {

    public String push_type_id;
    public String push_type_name;
    public String description;
    public String use_yn;

}
