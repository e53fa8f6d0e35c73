/*
 * Shows a pending one-key authorization request that arrived by push, and sends the user's approve
 * or reject decision to the server. onStart reads the latest push payload from the static
 * PushDemoReceiver.geTui and shows its title. The ok and cancle buttons build the same
 * Base64-encoded GET query and differ only in action yes or no. MyNetListener delivers the reply
 * to success or error. A Success status shows the message and closes the screen; any other status
 * leaves it open for another try.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.bean.GeTui;
import com.obvitor.bean.GeTuiResult;
import com.getui.demo.PushDemoReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.Base64Until;
import com.rtk.tools.PublicClass;

public class GeTuiAuthorization extends Activity implements View.OnClickListener,
		MyNetListener.NetListener {
	private ImageView back;
	private TextView ok, cancle, hint;
	private GeTui geTui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getui_authorization);
		findID();
	}

	private void findID() {
		back = (ImageView) findViewById(R.id.getui_authorization_back);
		ok = (TextView) findViewById(R.id.getui_authorization_ok);
		cancle = (TextView) findViewById(R.id.getui_authorization_cancle);
		hint = (TextView) findViewById(R.id.getui_authorization_hint);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The payload is read on every onStart, so a newer push that arrives while the screen is
		// hidden replaces the request shown; PushDemoReceiver.geTui must be set before this screen
		// starts.
		geTui = PushDemoReceiver.geTui;
		hint.setText(geTui.getPushTitle());
	}

	@Override
	public void onClick(View v) {
		if (v == ok) {
			// Each value, including the function name, is Base64-encoded on its own before being
			// joined into the query after PublicClass.PATH.
			String func = Base64Until.Encode("SubmitOneOauth");
			String serial_number = Base64Until.Encode(PublicClass
					.getSeriesNumber(getApplicationContext()));
			String user_name = Base64Until.Encode(geTui.getPushUser());
			String onekey = Base64Until.Encode(geTui.getPushKey());
			String action = Base64Until.Encode("yes");
			String url = PublicClass.PATH + "func=" + func
					+ "&serial_number=" + serial_number + "&user_name="
					+ user_name + "&onekey=" + onekey + "&action=" + action;
			// Mark 1 comes back as mark in success or error; both buttons pass the same mark, so
			// the reply handlers cannot tell approve from reject.
			MyNetListener.getString(getApplicationContext(), Request.Method.GET,
					GeTuiAuthorization.this, url, 1, null);
		} else if (v == cancle) {
			String func = Base64Until.Encode("SubmitOneOauth");
			String serial_number = Base64Until.Encode(PublicClass
					.getSeriesNumber(getApplicationContext()));
			String user_name = Base64Until.Encode(geTui.getPushUser());
			String onekey = Base64Until.Encode(geTui.getPushKey());
			String action = Base64Until.Encode("no");
			String url = PublicClass.PATH + "func=" + func
					+ "&serial_number=" + serial_number + "&user_name="
					+ user_name + "&onekey=" + onekey + "&action=" + action;
			MyNetListener.getString(getApplicationContext(), Request.Method.GET,
					GeTuiAuthorization.this, url, 1, null);
		} else if (v == back) {
			ActivityUntil.back(GeTuiAuthorization.this);
		}
	}

	@Override
	public void success(String response, int mark) {
		try {
			// The response body is itself Base64 and is decoded before Gson parses it into
			// GeTuiResult. A failure in decoding or parsing, or a null status, falls into the
			// catch and shows the generic server-busy toast.
			String json = Base64Until.decode(response);
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
					.create();
			GeTuiResult result = gson.fromJson(json, GeTuiResult.class);
			// Only an exact "Success" status closes the screen; otherwise the message is shown and
			// the user can press ok or cancle again.
			if (result.getStatus().equals("Success")) {
				Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void error(String response, int mark) {
		Base64Until.decode(response);
		// A network error closes the screen without showing any message.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through ActivityUntil.back, and the default key handling still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(GeTuiAuthorization.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
