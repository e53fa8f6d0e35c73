package com.ixtenix.mobiletoken;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Generated from the manifest; change the permission name there, not here.
	 */
	public static final class permission {
		public static final String mobiletoken = "getui.permission.GetuiService.com.ixtenix.mobiletoken";
	}
}
