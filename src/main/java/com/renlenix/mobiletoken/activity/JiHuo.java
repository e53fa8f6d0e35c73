/*
 * Shows a screen with a single text button that opens Activation and then finishes, so going back
 * from Activation does not return here.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

public class JiHuo extends Activity {
	private TextView activation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jihuo);
		findID();
	}

	private void findID() {
		activation = (TextView) findViewById(R.id.jihuo_activation);
		activation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUntil.next(JiHuo.this, Activation.class, null);
				finish();
			}
		});
	}
}
