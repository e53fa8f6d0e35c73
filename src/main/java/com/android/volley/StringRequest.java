package com.android.volley;

import java.util.Map;

/**
 * Volley's StringRequest that also carries the form parameters of a POST.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
	private final Map<String, String> params;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
