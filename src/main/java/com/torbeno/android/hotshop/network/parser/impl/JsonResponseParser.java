package com.torbeno.android.hotshop.network.parser.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torbeno.android.hotshop.network.parser.IResponseParser;

/**
 * IResponseParser on Gson. An answer that is not the expected JSON gives null, as an empty one
 * does, so callers' null checks cover both.
 */
public class JsonResponseParser implements IResponseParser {

	private static final long serialVersionUID = 1L;

	private static final Gson GSON = new Gson();

	@SuppressWarnings("unchecked")
	@Override
	public <T> T fromJson(String json, Class<?> clazz) {
		try {
			return (T) GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			Log.e("JsonResponseParser", "unreadable " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}
}
