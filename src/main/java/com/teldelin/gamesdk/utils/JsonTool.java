/*
 * Thin org.json wrappers plus two mappers. One builds a MenuItemEntity from a fixed set of keys
 * and returns null on any failure. The other fills a bean's fields by name through reflection.
 */
package com.teldelin.gamesdk.utils;

import com.teldelin.gamesdk.entity.http.MenuAction;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析工具
 */
public class JsonTool {

	public static JSONObject parse(String source) throws JSONException {
		return new JSONObject(source);
	}

	public static JSONArray parseJSONArray(String source) throws JSONException {
		return new JSONArray(source);
	}

	/** {"key","title","icon","mode","data":{"uri"}}，缺项或格式错误返回null */
	public static MenuItemEntity parseMenuItemEntity(String source) {
		try {
			JSONObject object = parse(source);
			MenuItemEntity entity = new MenuItemEntity();
			entity.setKey(object.getString("key"));
			entity.setTitle(object.getString("title"));
			entity.setIcon(object.getString("icon"));
			entity.setMode(object.getString("mode"));
			// The action's uri sits in the nested data object. A missing data object or uri
			// throws, and control falls to the catch.
			entity.setAction(new MenuAction(object.getJSONObject("data").getString("uri")));
			return entity;
		} catch (Exception e) {
			// Logs the raw input and returns null instead of throwing, so callers must check for
			// null.
			ShowMessageUtils.showInLogCat("bad menu item: " + source);
			return null;
		}
	}

	/** 按字段名把JSON对象的值填入新建的实体 */
	public static <T> T toBean(String source, Class<T> beanClass) throws Exception {
		JSONObject object = parse(source);
		// Needs an accessible no-argument constructor. Only fields declared on this class itself
		// are filled, not inherited ones.
		T bean = beanClass.newInstance();
		for (Field field : beanClass.getDeclaredFields()) {
			// Skips static fields and keys that are absent or JSON null, leaving those fields at
			// their defaults.
			if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName()) || object.isNull(field.getName())) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			// Only int, long, boolean, double (primitive or boxed) and String fields are set, and
			// fields of any other type keep their defaults. Example:
			// {"id":3,"name":"a","tags":[1]} into a bean with int id, String name and a List tags
			// sets id to 3 and name to "a", and leaves tags untouched.
			if (type == int.class || type == Integer.class) {
				field.set(bean, object.getInt(field.getName()));
			} else if (type == long.class || type == Long.class) {
				field.set(bean, object.getLong(field.getName()));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(bean, object.getBoolean(field.getName()));
			} else if (type == double.class || type == Double.class) {
				field.set(bean, object.getDouble(field.getName()));
			} else if (type == String.class) {
				field.set(bean, object.getString(field.getName()));
			}
		}
		return bean;
	}
}
