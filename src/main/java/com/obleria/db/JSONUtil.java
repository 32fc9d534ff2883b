/*
 * Parses server JSON through one shared Gson held by a singleton.
 */
package com.obleria.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON解析：数组转为实体列表，对象转为Map
 */
public class JSONUtil {
	private static final JSONUtil instance = new JSONUtil();
	private final Gson gson = new Gson();

	public static JSONUtil getInstance() {
		return instance;
	}

	public <T> List<T> toList(String json, Class<T> clazz) {
		// getParameterized builds List<clazz> at runtime, so the elements become clazz objects
		// rather than maps.
		return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	public Map<String, Object> toMap(String json) {
		// In this map form Gson reads every JSON number as a Double.
		return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}
}
