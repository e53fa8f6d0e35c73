/*
 * Handles push broadcasts: the payload bytes are decoded as UTF-8, parsed by Gson into the static
 * geTui field, appended as raw text to payloadData, and then GeTuiAuthorization is started so it
 * can read those statics. A broadcast without a payload, or one Gson fails to parse, returns
 * before anything is appended or opened.
 */
package com.getui.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;
import com.obvitor.bean.GeTui;
import com.renlenix.mobiletoken.activity.GeTuiAuthorization;

import java.nio.charset.StandardCharsets;

/**
 * 接收推送消息：保存推送的授权请求，并打开一键授权页面
 */
public class PushDemoReceiver extends BroadcastReceiver {
	public static GeTui geTui;
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] payload = intent.getByteArrayExtra(PushConsts.KEY_PAYLOAD);
		if (payload == null)
			return;
		String data = new String(payload, StandardCharsets.UTF_8);
		Log.d("GetuiSdkDemo", "receiver payload : " + data);
		try {
			geTui = new Gson().fromJson(data, GeTui.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		payloadData.append(data).append("\n");
		Intent i = new Intent(context, GeTuiAuthorization.class);
		// The receiver's context is not an activity, so the activity must be started in a new
		// task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
