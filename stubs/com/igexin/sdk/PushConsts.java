/*
 * Stand-in for the GeTui push SDK's broadcast names: the action of a pushed message and the
 * extra that holds its payload bytes.
 */
package com.igexin.sdk;

public class PushConsts {
	public static final String ACTION_PAYLOAD = "com.igexin.sdk.action.payload";
	public static final String KEY_PAYLOAD = "payload";
}
