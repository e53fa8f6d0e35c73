/*
 * Encodes strings as UTF-8 Base64 on a single line and decodes them back, returning null instead
 * of throwing when the input is null, is not standard Base64 with padding only at the end, or has
 * a length that is not a multiple of four.
 */
package com.rtk.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务器通讯的参数和应答的Base64编码
 */
public class Base64Until {

	public static String Encode(String value) {
		if (value == null)
			return "";
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * 无法解码时返回null
	 */
	public static String decode(String value) {
		if (value == null)
			return null;
		try {
			String s = value.trim();
			// Checked after trimming: "abc" fails the length test, and "ab=c" fails the pattern
			// because padding sits in the middle.
			if (!s.matches("[A-Za-z0-9+/]*={0,2}") || s.length() % 4 != 0)
				return null;
			return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
