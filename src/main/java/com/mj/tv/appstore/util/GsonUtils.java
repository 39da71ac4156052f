package com.mj.tv.appstore.util;

import com.google.gson.Gson;

/**
 * Gson转换工具类
 */
public class GsonUtils {

	public static Object fromJson2(String json, Class classOfT) {
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}
}
