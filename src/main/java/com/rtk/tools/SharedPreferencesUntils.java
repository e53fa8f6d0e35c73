/*
 * Reads and writes the app's settings in one private preferences file, "mobiletoken", opened by
 * name on every call. Every screen therefore shares one key space. Missing keys read back as
 * false, null, 0 or 0L.
 */
package com.rtk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置，全部在同一个文件里
 */
public class SharedPreferencesUntils {
	private static final String NAME = "mobiletoken";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	public static String getString(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static int GetInt(Context context, String key) {
		return get(context).getInt(key, 0);
	}

	public static Long GetLong(Context context, String key) {
		return get(context).getLong(key, 0L);
	}

	/**
	 * commit() writes synchronously, so a read made right after the call sees the value.
	 */
	public static void SavaBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void SavaString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void SavaInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	/**
	 * The boxed Long is unboxed by putLong, so passing null throws NullPointerException.
	 */
	public static void SavaLong(Context context, String key, Long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
