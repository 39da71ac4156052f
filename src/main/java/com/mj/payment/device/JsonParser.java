/*
 * Turns a JSON string into an instance of the given class, using a new Gson on each call.
 */
package com.mj.payment.device;

import com.google.gson.Gson;

/**
 * Gson转换工具类
 */
public class JsonParser {

	public static <T> T fromJson3(String json, Class<T> classOfT) {
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}
}
