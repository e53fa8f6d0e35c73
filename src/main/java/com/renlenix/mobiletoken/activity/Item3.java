/*
 * Builds the account page from a layout handed in by its owner, showing the avatar, a masked phone
 * number, the serial number and a day counter, all read from stored preferences. It also sends one
 * GET request asking whether there is new content. If the first returned entry's code is "True",
 * the red dot on the messages row is shown. Taps on the rows open other screens, and the
 * re-activation row opens Activation only after two confirmation dialogs. The constructor's call
 * order matters: views are bound first, both dots are hidden, the text is filled, and only then is
 * the request sent.
 */
package com.renlenix.mobiletoken.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.bean.HasNewObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CircleImageView;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Item3 implements View.OnClickListener, MyNetListener.NetListener {
	@Override
	public void success(String str, int mark) {
		// TWO is the tag getData attaches to its request, so only that response reaches this
		// branch.
		if (mark == TWO) {
			try {
				Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
						.create();
				HasNewObject hasNewObject = gson
						.fromJson(str, HasNewObject.class);
				if (hasNewObject != null) {
					// Only the first RETURN entry is checked. Any exception from parsing or from
					// reading that entry is caught below, and the dot keeps whatever visibility it
					// had.
					if (hasNewObject.getRETURN().get(0).getCode()
							.equals("True")) {
						item2_point.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void error(String str, int mark) {
	}

	/**
	 * Request tag, passed to MyNetListener and echoed back as mark.
	 */
	private final int TWO = 2;
	private View layout;
	private Context context;
	/**
	 * Both dot views are static, so each Item3 built replaces them in findID and every instance
	 * shares the latest pair.
	 */
	public static ImageView item1_point;
	public static ImageView item2_point;
	public TextView phone;
	public TextView serial;
	public TextView hint;
	private CircleImageView img;
	private LinearLayout item1, item2, item3, item4, item5, item6, ly;

	@SuppressWarnings("static-access")
	public Item3(Context context, View layout) {
		this.layout = layout;
		this.context = context;
		findID();
		Initialization();
		Refresh();
		getData();
	}

	/******************网络请求*******************/
	private void getData() {
		// The query string is PATH plus func and serial_number, each value passed through
		// PublicClass.Encode. The reply comes back to success or error with mark TWO.
		MyNetListener.getString(
				context,
				Request.Method.GET,
				Item3.this,
				PublicClass.PATH + "func="
						+ PublicClass.Encode("GetNewsFresh") + "&"
						+ "serial_number="
						+ PublicClass.Encode(PublicClass.getSeriesNumber(context)), TWO,
				null);
	}

	/**
	 * Public so the owner can call it again after stored settings change. It rereads preferences
	 * and recomputes the day count.
	 */
	public void Refresh() {
		setIndividuation();
		// Html.fromHtml turns the font tag into a colour span, so only the day number is drawn in
		// that blue.
		hint.setText(Html
				.fromHtml("号令已连续守护您<font color=\"#2391FF\">"
						+ getDate() + "</font>天"));
	}

	private void Initialization() {
		item1_point.setVisibility(View.INVISIBLE);
		item2_point.setVisibility(View.INVISIBLE);
	}

	public void setIndividuation() {
		// A stored value of 0 leaves the default avatar. Any other value n is 1-based, so 1
		// selects res[0].
		int resID = SharedPreferencesUntils.GetInt(context, "HEADSCULPTURE");
		if (resID != 0) {
			img.setImageResource(PublicClass.res[resID - 1]);
		}
		String s_phone = SharedPreferencesUntils.getString(context, "PHONE");
		if (s_phone != null) {
			StringBuffer buffer = new StringBuffer();
			// Keeps characters 0–2 and 7–10 and masks the middle, so "12345678901" becomes
			// "123****8901". It assumes at least 11 characters.
			buffer.append((s_phone.substring(0, 3)) + "****" + s_phone.subSequence(7, 11));
			phone.setText("手机号："+buffer.toString());
		}
		serial.setText("序列号：" + PublicClass.getSeriesNumber(context));
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against those bound in findID. Both ly and item5 open
		// Individuation.
		if (v == item1) {
			ActivityUntil.next(MainActivity.activity, Log.class, null);
		} else if (v == item2) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("SHOWEDIT", true);
			ActivityUntil.next(MainActivity.activity, Message.class, bundle);
			// The new-content dot is cleared as soon as the messages screen is opened.
			item2_point.setVisibility(View.INVISIBLE);
		} else if (v == item3) {
			ActivityUntil.next(MainActivity.activity, DeletePassActivity.class, null);
		} else if (v == ly) {
			ActivityUntil.next(MainActivity.activity, Individuation.class, null);
		} else if (v == item4) {
			ActivityUntil.next(MainActivity.activity, SerialActivity.class, null);
		} else if (v == item5) {
			ActivityUntil.next(MainActivity.activity, Individuation.class, null);
		} else if (v == item6) {
			// First of two confirmations. Only this dialog's positive button leads on to the
			// second one.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("重新激活号令仅用于更换号令账号，请谨慎操作。您确定需要重新激活号令吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage("重新激活后当前序列号绑定的所有应用与消息将清空，确定继续操作？");
							// In this second dialog the negative-role button is labelled "确定" and
							// starts Activation. The positive-role button is labelled "取消" and
							// only dismisses.
							builder.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											ActivityUntil.next(MainActivity.activity,
													Activation.class, null);
										}
									});
							builder.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					});
			// The handler is empty. AlertDialog buttons dismiss their dialog by default, so
			// cancelling just closes it.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create().show();
		}
	}

	/**
	 * Looks up every view in the supplied layout and registers this object as click listener for
	 * all seven tappable rows.
	 */
	private void findID() {
		hint = (TextView) layout.findViewById(R.id.item3_hine);
		img = (CircleImageView) layout.findViewById(R.id.item3_img);
		item1_point = (ImageView) layout.findViewById(R.id.item3_itme1_point);
		item2_point = (ImageView) layout.findViewById(R.id.item3_itme2_point);
		img = (CircleImageView) layout.findViewById(R.id.item3_img);
		phone = (TextView) layout.findViewById(R.id.item3_phone);
		serial = (TextView) layout.findViewById(R.id.item3_serial);
		item1 = (LinearLayout) layout.findViewById(R.id.item3_item1);
		item2 = (LinearLayout) layout.findViewById(R.id.item3_item2);
		item3 = (LinearLayout) layout.findViewById(R.id.item3_item3);
		item4 = (LinearLayout) layout.findViewById(R.id.item3_item4);
		item5 = (LinearLayout) layout.findViewById(R.id.item3_item5);
		item6 = (LinearLayout) layout.findViewById(R.id.item3_item6);
		ly = (LinearLayout) layout.findViewById(R.id.item3_ly);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);
		ly.setOnClickListener(this);
	}

	/**
	 * 获取当前服务多少天
	 * 
	 * @return 从保存的起始日期到今天的天数（含当天），至少为1
	 */
	@SuppressWarnings("unused")
	public long getDate() {
		// The stored value is a start time in epoch milliseconds, and 0 means none is saved, so
		// the method returns 1.
		long number_of_days = SharedPreferencesUntils.GetLong(context, "NUMBEROFDAYS");
		if (number_of_days != 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			String date2 = df.format(new java.util.Date());// 当前系统日期
			// Both days are cut to yyyy-MM-dd and reparsed, which drops the time of day so the
			// subtraction gives whole days. A start two days before today gives diff 2, then 3
			// after the +1.
			String date1 = new java.sql.Date(number_of_days).toString();

			// 今天与起始日期相差的天数
			long diff;
			try {
				Date cDate = df.parse(date2);
				Date dDate = df.parse(date1);
				diff = (cDate.getTime() - dDate.getTime()) / (1000 * 3600 * 24);
				diff += 1;
				if (diff <= 0) {
					return 1;
				}
				return diff;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Also reached on a parse failure, so the caller always gets at least 1.
		return 1;
	}
}
