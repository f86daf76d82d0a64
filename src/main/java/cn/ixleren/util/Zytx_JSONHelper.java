/*
 * Maps objects to and from JSON by reflection over a class's own instance fields, matching JSON
 * keys to field names exactly.
 */
package cn.ixleren.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON与对象互转：按字段名读写，嵌套对象也一样
 */
public class Zytx_JSONHelper {

	public static String toJSON(Object object) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : fields(object.getClass())) {
				// A null field leaves no key, because org.json's put removes the mapping for a
				// null value.
				json.put(field.getName(), field.get(object));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}

	public static <T> T parseObject(String text, Class<T> clazz) throws JSONException {
		if (text == null) {
			throw new JSONException("没有返回数据");
		}
		return parseObject(new JSONObject(text), clazz);
	}

	/**
	 * Needs a no-argument constructor. Absent keys and JSON nulls are skipped, so field
	 * initializers survive: parsing {"status":1} into zytx_CodeResult leaves data as its default
	 * object. int, long, boolean and String fields are read directly; any other field type is
	 * parsed recursively from a nested object.
	 */
	private static <T> T parseObject(JSONObject json, Class<T> clazz) throws JSONException {
		try {
			T object = clazz.newInstance();
			for (Field field : fields(clazz)) {
				String name = field.getName();
				if (json.isNull(name)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == int.class || type == Integer.class) {
					field.set(object, json.getInt(name));
				} else if (type == long.class || type == Long.class) {
					field.set(object, json.getLong(name));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(object, json.getBoolean(name));
				} else if (type == String.class) {
					field.set(object, json.getString(name));
				} else {
					field.set(object, parseObject(json.getJSONObject(name), type));
				}
			}
			return object;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new JSONException(e.toString());
		}
	}

	/**
	 * Only declared fields are used, so superclass fields are ignored. Statics and synthetic
	 * fields are left out, and setAccessible lets private fields be read and set.
	 */
	private static java.util.List<Field> fields(Class<?> clazz) {
		java.util.List<Field> fields = new java.util.ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
