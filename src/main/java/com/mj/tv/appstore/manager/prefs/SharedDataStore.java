/*
 * Persists and reads single values of five boxed types in one private preferences file, picking
 * the typed editor call or getter from the runtime simple class name of the value or default. put
 * writes and commits one key per call, get needs a default of the same type as the stored value,
 * and clearAll empties the whole file.
 */
package com.mj.tv.appstore.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedDataStore {
	/**
	 * @Description:存放配置文件名字
	 */
	private static final String FILE_NAME = "share_date";	
	/**
	 * @Method: put
	 * @Description: 存储
	 */
	public static void put(Context context, String key, Object object) {
		// The object must be non-null, since its class is read here; a type other than the five
		// listed writes nothing, though the commit below still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}

	/**
	 * @Method: get
	 * @Description: 取值
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}

		// Reached only when the default has an unsupported type, such as a Double.
		return null;
	}

	/**
	 * @Method: clearAll
	 * @Description: 清空全部配置
	 */
	public static void clearAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
