/*
 * Binds a JSONObject onto a new instance of a class by matching each public field name to a JSON
 * key and converting the value by the field's declared type. fromJson handles primitives, String,
 * JSONArray, JSONObject and raw values, and for three VoInit list fields it builds an ArrayList of
 * items, each bound by fromJsonSimple. fromJsonSimple covers only int, double, boolean, long and
 * String. Both need a public no-argument constructor and stop at the first failing field,
 * returning the object with whatever was bound up to that point.
 */
package app.api.parse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

import kr.zalrolio.mobile.api.Vo.VoDivision;
import kr.zalrolio.mobile.api.Vo.VoInit;
import kr.zalrolio.mobile.api.Vo.VoNavigation;
import kr.zalrolio.mobile.api.Vo.VoPushType;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBinder<T>  implements java.io.Serializable{
	public JsonBinder(){}

	/**
	 * Returns null when the class has no public fields; getFields also counts inherited public
	 * ones. Keys absent from jobj leave the field at its constructor value.
	 */
	public T fromJson(JSONObject jobj, Class<T> clazz) {
		final Field[] fieldInfoArr = clazz.getFields();
		if(fieldInfoArr==null || fieldInfoArr.length<1){
			return null;
		}
		Object returnObj = null;
		Constructor<?> construct = null;
		try{
			// 무조건 Bean 형태 만들기
			construct = clazz.getConstructor();
			returnObj = construct.newInstance();

			for(Field fieldInfo : fieldInfoArr){
				String fieldName = fieldInfo.getName();

				if(!jobj.has(fieldName)){
					continue;
				}

				// getInt and its siblings convert compatible values but throw on others, and the
				// throw ends the whole loop, not just this field, so later fields stay unbound.
				if(fieldInfo.getType()==int.class){
					fieldInfo.setInt(returnObj, jobj.getInt(fieldName));
					continue;
				}
				if(fieldInfo.getType()==double.class){
					fieldInfo.setDouble(returnObj, jobj.getDouble(fieldName));
					continue;
				}
				if(fieldInfo.getType()==boolean.class){
					fieldInfo.setBoolean(returnObj, jobj.getBoolean(fieldName));
					continue;
				}
				if(fieldInfo.getType()==long.class){
					fieldInfo.setLong(returnObj, jobj.getLong(fieldName));
					continue;
				}
				if(fieldInfo.getType()==String.class){
					fieldInfo.set(returnObj, jobj.optString(fieldName, null));
					continue;
				}
				if(fieldInfo.getType()==JSONArray.class){
					fieldInfo.set(returnObj, jobj.getJSONArray(fieldName));
					continue;
				}
				if(fieldInfo.getType()==JSONObject.class){
					fieldInfo.set(returnObj, jobj.getJSONObject(fieldName));
					continue;
				}

				// Any other type gets the raw JSON value, and a value that does not fit the field
				// type throws and ends binding. Only push_type, nav and divisions on VoInit go on
				// to the list path below.
				if(clazz != VoInit.class || !(fieldName.equals("push_type") || fieldName.equals("nav") || fieldName.equals("divisions"))) {
					fieldInfo.set(returnObj, jobj.get(fieldName));
					continue;
				}

				//배열 처리
				JSONArray tempJsonArray = jobj.getJSONArray(fieldName);
				ArrayList<Object> tempArray = new ArrayList<Object>();

				// Example: a nav value of two objects becomes an ArrayList of two VoNavigation
				// instances. The unchecked cast below only satisfies the generic signature, since
				// erasure lets itemClass drive the construction.
				Class<?> itemClass = fieldName.equals("push_type")?VoPushType.class:fieldName.equals("nav")?VoNavigation.class:fieldName.equals("divisions")?VoDivision.class:null;

				for(int i=0, len=tempJsonArray.length();i<len;i++) {
					tempArray.add( this.fromJsonSimple(tempJsonArray.getJSONObject(i), (Class<T>)itemClass));
				}

				fieldInfo.set(returnObj, tempArray);
			}

		}catch(Throwable ignore){}

		// returnObj is null only if construction failed, and then fromJsonSimple tries again with
		// the same class.
		return returnObj!=null?(T)returnObj:this.fromJsonSimple(jobj, clazz);
	}

	public T fromJsonSimple(JSONObject jobj, Class<T> clazz){
		if(jobj==null)return null;

		final Field[] fieldInfoArr = clazz.getFields();
		if(fieldInfoArr==null || fieldInfoArr.length<1)return null;

		Object returnObj = null;
		Constructor<?> construct = null;
		try{
			// 무조건 Bean 형태 만들기
			construct = clazz.getConstructor();
			returnObj = construct.newInstance();

			for(Field fieldInfo : fieldInfoArr){
				String fieldName = fieldInfo.getName();

				if(!jobj.has(fieldName)) continue;

				// Fields of any type other than these five keep their constructor values.
				if(fieldInfo.getType()==int.class) {
					fieldInfo.setInt(returnObj, jobj.getInt(fieldName));
				}else if(fieldInfo.getType()==double.class) {
					fieldInfo.setDouble( returnObj, jobj.getDouble(fieldName) );
				}else if(fieldInfo.getType()==boolean.class){
					fieldInfo.setBoolean( returnObj, jobj.getBoolean(fieldName) );
				}else if(fieldInfo.getType()==long.class){
					fieldInfo.setLong( returnObj, jobj.getLong(fieldName) );
				}else if(fieldInfo.getType()==String.class){
					fieldInfo.set( returnObj, jobj.optString(fieldName, null) );
				}

			}

		}catch(Throwable ignore){}
		return returnObj!=null?(T)returnObj:null;
	}
}
