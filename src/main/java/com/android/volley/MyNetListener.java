/*
 * Gates and sends HTTP string requests through Volley, routing each reply or error to a
 * NetListener callback along with the caller's mark. When the stored LOCK flag is set, every URL
 * except the two encoded exempt functions is dropped: any open token dialog on MainActivity is
 * dismissed, a toast tells the user the account is in use on a new device, and the listener is
 * never called. Otherwise a non-cached StringRequest is put on the static queue, with spaces
 * stripped from the URL.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;
import com.renlenix.mobiletoken.activity.MainActivity;

import java.util.Map;

public class MyNetListener {
	private static RequestQueue requestQueue;
	private static StringRequest sRequest;

	/**
	 * Sends one request on the app's one queue, made on first use, and echoes mark back to the
	 * listener, so one listener can tell its calls apart.
	 */
	public static void getString(final Context activity, int RequestMethod,
			final NetListener listener, String url, final int mark,
			final Map<String, String> map) {
		try {
			if (SharedPreferencesUntils.getBoolean(activity, "LOCK")
					&& url.indexOf(PublicClass.Encode("getSerailNumberByNet")) == -1
					&& url.indexOf(PublicClass.Encode("getPhoneSendSms")) == -1) {
				try {
					if (MainActivity.activity != null && MainActivity.activity.token.dialog != null) {
						MainActivity.activity.token.dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				CustomToast.showToast(activity, "该账号已在新设备上使用，\n激活账号后可以正常使用。",
						5);
			} else {
				// The queue is built from the application context, so the static queue does not
				// hold the calling activity.
				if (requestQueue == null)
					requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
				sRequest = new StringRequest(RequestMethod,
						url.replace(" ", ""), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (listener != null) {
									listener.success(response.toString(), mark);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								PublicClass.getNetWorkType(activity);
								if (listener != null) {
									listener.error(error.toString(), mark);
								}
							}
						}, map);
				sRequest.setShouldCache(false);
				requestQueue.add(sRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Volley delivers these callbacks on the main thread, and mark is the value passed to
	 * getString.
	 */
	public interface NetListener {
		public void success(String response, int mark);

		public void error(String response, int mark);
	}
}
