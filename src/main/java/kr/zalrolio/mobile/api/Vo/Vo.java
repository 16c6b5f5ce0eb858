/*
 * Base class for the app's value objects, giving each one a JSON form by reflection. toJson walks
 * every public field, including inherited and static ones, and converts nested Vo fields and lists
 * of Vo recursively. toString returns that JSON text, which LogSender sends as a request body.
 */
package kr.zalrolio.mobile.api.Vo;

import lib.shared.app.common.base.util.AppUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 간단 VO 정보를 조회하거나 JSON 양식으로 빠르게 데이터 변환을 위한 추상클래스
 */
public abstract class Vo {
    public String success;
    public String msg;

    /**
     * VO 객체를 JSON 객체로 파싱합니다.
     * @return JSONObject 변환 결과 JSON 객체
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        Field[] fields = this.getClass().getFields();
        if (fields == null || fields.length == 0)
            return result;
        for (int i = 0, len = fields.length; i < len; i++) {
            try {
                // Skips the static comparator field declared in VoMessage, so the comparator
                // object is never written as a value.
                if ("comparator".equals(fields[i].getName()))
                    continue;
                Object value = fields[i].get(this);
                if (value instanceof Vo) {
                    String key = fields[i].getName();
                    value = ((Vo) value).toJson();
                    result.put(key, value);
                } else if (value instanceof List) {
                    if (AppUtils.isEmpty(value)) {
                        result.put(fields[i].getName(), new JSONArray());
                    // 목록 안에 VO 컨테이너가 포함되어 있는 경우 하위 JSON으로 관리함
                    } else if (((List) value).get(0) instanceof Vo) {
                        JSONArray objArr = new JSONArray();
                        for (final Vo obj : (List<Vo>) value) {
                            objArr.put(obj.toJson());
                        }
                        result.put(fields[i].getName(), objArr);
                    } else {
                        result.put(fields[i].getName(), value);
                    }
                } else {
                    // JSONObject.put with a null value removes the key, so null fields are left
                    // out: a VoLog with only menu_id set yields just os_type and menu_id.
                    result.put(fields[i].getName(), value);
                }
            } catch (IllegalAccessException | JSONException e) {
                // 내부 함수 참조 등 어쩔 수 없는 경우
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }

}
