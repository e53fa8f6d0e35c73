/*
 * Loads the service agreement page from a fixed address into a WebView and finishes when the back
 * image is tapped.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

/**
 * 服务协议
 */
public class Agreement extends Activity {
	public static final String URL = "http://www.tokenvendor.example/useragreement.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		WebView webView = (WebView) findViewById(R.id.agreement_webview);
		// With a WebViewClient set, links followed in the page load inside this WebView rather
		// than being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URL);
		ImageView back = (ImageView) findViewById(R.id.agreement_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUntil.back(Agreement.this);
			}
		});
	}
}
