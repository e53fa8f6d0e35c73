/*
 * Drives the grid of phone-bound applications inside a view owned by a host Activity. The
 * constructor finds the grid, attaches an adapter, installs the click handler and requests
 * getPhoneSystemList; the mark ONE reply is parsed into list and cached raw under ITEM2STR.
 * Refresh replays that cached string through the same parser without a network call. Tapping an
 * entry opens Item2Content with the chosen PhoneBind.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.MyNetListener.NetListener;
import com.android.volley.Request;
import com.obvitor.adapter.Item2Adapter;
import com.obvitor.bean.PhoneBind;
import com.obvitor.bean.PhoneBindObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import java.util.ArrayList;
import java.util.List;

public class Item2 implements NetListener {
	private View layout;
	private Activity activity;
	private GridView gridView;
	/**
	 * Public so the host can read it; setData replaces it with the parsed list, and the click
	 * handler indexes whichever list it holds at that moment.
	 */
	public List<PhoneBind> list = new ArrayList<PhoneBind>();
	public Item2Adapter adapter;
	private final int ONE = 1;

	public Item2(Activity activity, View layout) {
		this.layout = layout;
		this.activity = activity;
		// findID must run first because the adapter is attached to gridView.
		findID();
		adapter = new Item2Adapter(activity, list);
		gridView.setAdapter(adapter);
		setListener();
		getData();
	}

	/**
	 * 获取数据的操作
	 * */
	public void getData() {
		MyNetListener.getString(activity, Request.Method.GET, this, PublicClass.PATH + "func=" + PublicClass.Encode("getPhoneSystemList") + "&serial_number="
						+ PublicClass.Encode(PublicClass.getSeriesNumber(activity)), ONE, null);
	}

	/**
	 * 绑定监听的操作
	 * */
	private void setListener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes into list. The entry goes under the key "PhoneBind", which
				// Item2Content reads in onCreate.
				bundle.putSerializable("PhoneBind", list.get(position));
				ActivityUntil.next(activity, Item2Content.class, bundle);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 寻找组件的ID
	 * */
	private void findID() {
		gridView = (GridView) layout.findViewById(R.id.item2_gridview);
	}

	@Override
	public void success(String response, int mark) {
		// This reply is parsed as it arrives, without the PublicClass.Decode step the other two
		// screens apply.
		Log.e("HH", "mark=" + mark + "   str=" + response);
		if (mark == ONE) {
			setData(response);
		}
	}

	/**
	 * 设置数据的操作
	 * */
	private void setData(String str) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.enableComplexMapKeySerialization().create();
			// A null result, which Gson gives for empty input, leaves list and the cache
			// untouched; a parse exception is caught and printed with the same effect.
			PhoneBindObject phoneBindObject = gson.fromJson(str, PhoneBindObject.class);
			if (phoneBindObject != null) {
				list = phoneBindObject.getPHONE_BIND();
				adapter.notifyDataSetChanged();
				SharedPreferencesUntils.SavaString(activity, "ITEM2STR", str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void error(String response, int mark) {

	}

	public void Refresh() {
		String str = SharedPreferencesUntils.getString(activity, "ITEM2STR");
		// When no cached string comes back, only the adapter is notified.
		if (str != null) {
			setData(str);
		}
		adapter.notifyDataSetChanged();
	}
}
