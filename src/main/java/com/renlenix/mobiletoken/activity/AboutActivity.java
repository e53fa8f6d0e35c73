/*
 * Shows the app name followed by " V" and the installed version name, and finishes when the back
 * image is tapped.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView tv = (TextView) findViewById(R.id.about_tv1);
		String version = "";
		try {
			// If the package lookup fails, the version stays empty and the text ends in just " V".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv.setText(getString(R.string.app_name) + " V" + version);
		ImageView back = (ImageView) findViewById(R.id.about_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUntil.back(AboutActivity.this);
			}
		});
	}
}
