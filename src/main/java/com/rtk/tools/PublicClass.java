/*
 * Gathers the helpers the other screens share: the server base URL, Base64 request encoding
 * through Base64Until, and stored values passed through JniClient's encode and decode. It also
 * reports the network type, the automatic-time setting and the screen size. getSeriesNumber and
 * GetZydKey decode what they read, so a value saved under "REGISTER" or "ZDYKEY" is expected in
 * the form Encrypt returns.
 */
package com.rtk.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.ndk.JniClient;

/**
 * 公共方法：服务器地址、参数编码、序列号与密钥的读取
 */
public class PublicClass {
	/**
	 * 服务器地址，"func=..." 直接接在后面。可由系统属性 mobiletoken.server 指向本机的服务。
	 */
	public static String PATH = System.getProperty("mobiletoken.server", "http://localhost:8080/MobileToken.ashx?");

	/**
	 * 头像，HEADSCULPTURE 从1开始计
	 */
	public static int[] res = { R.drawable.people0, R.drawable.people1, R.drawable.people2, R.drawable.people3,
			R.drawable.people4, R.drawable.people5, R.drawable.people6, R.drawable.people7, R.drawable.people8 };

	/**
	 * Callers build request parameters with it, as in PATH + "func=" + Encode(name), and
	 * Decode(Encode(x)) gives x back.
	 */
	public static String Encode(String value) {
		return Base64Until.Encode(value);
	}

	/**
	 * Per the tests, both null and text that is not valid encoding (such as an HTML error page)
	 * give null, so every caller has to handle a null result.
	 */
	public static String Decode(String value) {
		return Base64Until.decode(value);
	}

	/**
	 * 加密保存的值
	 */
	public static String Encrypt(String value, Context context) {
		// Gives the stored form that getSeriesNumber reads back: Encrypt("1234567890123456") saved
		// under "REGISTER" decodes to the same 16 digits.
		return JniClient.encode(value);
	}

	/**
	 * 激活时保存的序列号，未激活时为null
	 */
	public static String getSeriesNumber(Context context) {
		String s = SharedPreferencesUntils.getString(context, "REGISTER");
		// A missing key means no activation yet, so null is returned without calling decode.
		return s == null ? null : JniClient.decode(s);
	}

	/**
	 * 激活时保存的密钥（激活次数），没有时为""
	 */
	public static String GetZydKey(Context context) {
		String s = SharedPreferencesUntils.getString(context, "ZDYKEY");
		// Unlike getSeriesNumber, a missing key gives "" rather than null.
		return s == null ? "" : JniClient.decode(s);
	}

	/**
	 * 令牌种子中的密钥
	 */
	public static String GetKey(Context context) {
		// Returns exactly GetZydKey's value; no separate key is stored.
		return GetZydKey(context);
	}

	/**
	 * 网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Without a connected network the toast is shown as a side effect before "0" is returned.
		if (info == null || !info.isConnected()) {
			CustomToast.showToast(context, context.getString(R.string.error_network_unusable), 1);
			return "0";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "1";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "2";
		return "3";
	}

	/**
	 * 是否使用网络提供的时间
	 */
	public static boolean Auto_time(Context context) {
		// Defaults to 1 when the setting is absent, so a missing setting counts as automatic time.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
	}

	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getHight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
