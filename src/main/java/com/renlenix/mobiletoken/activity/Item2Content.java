/*
 * Shows the detail screen for one PhoneBind received from Item2 under the extra key "PhoneBind".
 * onCreate builds the views, attaches ExpandFunctionAdapter to the shared static list, then fires
 * two GET requests: getPhoneBind (mark ONE) fills the user name and lock state, and
 * getFunctionUserSwitch (mark TWO) supplies the extended function list. The lock image sends
 * getLock (mark THREE) with a lock or unlock command chosen from the current phoneBindDetail state
 * and a dynamic code read from MainActivity's token. Each reply is decoded once in success and
 * routed by its mark.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyImageLoader;
import com.android.volley.MyNetListener;
import com.android.volley.MyNetListener.NetListener;
import com.android.volley.Request;
import com.obvitor.adapter.ExpandFunctionAdapter;
import com.obvitor.bean.FunctionUserSwitch;
import com.obvitor.bean.FunctionUserSwitchObject;
import com.obvitor.bean.PhoneBind;
import com.obvitor.bean.PhoneBindDetail;
import com.obvitor.bean.PhoneBindDetailObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CircleImageView;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;

import java.util.ArrayList;
import java.util.List;

public class Item2Content extends Activity implements OnClickListener, NetListener {
	private PhoneBind phoneBind;
	private CircleImageView logo;
	private ImageView lock, back, help;
	private TextView client_name, user_name, lock_hint;
	private ExpandFunctionAdapter adapter;
	public static String result;
	private LinearLayout expand_function;
	private ListView listView;
	/**
	 * Static and public, so it is shared across instances; getData clears it before requesting,
	 * and the mark TWO reply replaces it with the parsed list.
	 */
	public static List<FunctionUserSwitch> list = new ArrayList<FunctionUserSwitch>();
	public static final int REQUSET = 1;
	/**
	 * Marks tagging the three request kinds; success branches on them to tell the replies apart.
	 */
	private final int ONE = 1, TWO = 2, THREE = 3;
	/**
	 * Starts as a fresh object so a lock tap before the mark ONE reply still has a state to read,
	 * taken from PhoneBindDetail's own default.
	 */
	private PhoneBindDetail phoneBindDetail = new PhoneBindDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item2_content);
		// The extras must hold a PhoneBind under this key, as Item2's click handler supplies;
		// findID and getData both read phoneBind, so this comes first.
		phoneBind = (PhoneBind) getIntent().getExtras().getSerializable("PhoneBind");
		findID();
		setAdapter();
		getData();
		logo.setDefaultImageResId(R.drawable.defcult);
		logo.setErrorImageResId(R.drawable.defcult);

	}

	private void getData() {
		list.clear();
		// Both requests go out together, and each reply is handled by its own branch in success,
		// touching separate views.
		MyNetListener.getString(this, Request.Method.GET, this, PublicClass.PATH + "func=" + PublicClass.Encode("getPhoneBind") + "&serial_number="
				+ PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())) + "&client_id=" + PublicClass.Encode(phoneBind.getClient_id()) + "&user_name="
				+ PublicClass.Encode(phoneBind.getUser_name()), ONE, null);
		MyNetListener.getString(this, Request.Method.GET, this, PublicClass.PATH + "func=" + PublicClass.Encode("getFunctionUserSwitch") + "&serial_number="
				+ PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())) + "&clientId=" + PublicClass.Encode(phoneBind.getClient_id()) + "&user_name="
				+ PublicClass.Encode(phoneBind.getUser_name()), TWO, null);
	}

	private void setAdapter() {
		adapter = new ExpandFunctionAdapter(this, getApplicationContext(), list, phoneBind);
		listView.setAdapter(adapter);
	}

	/**
	 * 找到组件的ID
	 * */
	private void findID() {

		client_name = (TextView) findViewById(R.id.item2_content_client_name);
		user_name = (TextView) findViewById(R.id.item2_content_username);
		lock_hint = (TextView) findViewById(R.id.item2_content_lock_down);
		logo = (CircleImageView) findViewById(R.id.item2_content_logo);
		lock = (ImageView) findViewById(R.id.item2_content_lock);
		help = (ImageView) findViewById(R.id.item2_content_help);
		lock.setOnClickListener(this);
		help.setOnClickListener(this);
		client_name.setText(phoneBind.getClient_name());
		expand_function = (LinearLayout) findViewById(R.id.item2_content_expand_functions);
		listView = (ListView) findViewById(R.id.item2_content_listview);
		back = (ImageView) findViewById(R.id.item2_content_back);
		back.setOnClickListener(this);
		// Only a non-null logo URL is loaded, through the shared MyImageLoader.
		if (phoneBind.getClient_logo() != null) {
			logo.setImageUrl(phoneBind.getClient_logo(), MyImageLoader.getImageLoader(getApplicationContext()));
		}
		// The help icon is always hidden; onClick acts only on lock and back.
		help.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == lock) {
			// The command is the opposite of the locally known state: locked sends "unlock",
			// unlocked sends "lock". The icon and hint change only when the mark THREE reply
			// confirms it.
			String status;
			if (phoneBindDetail.isLock_status()) {
				status = "unlock";
			} else {
				status = "lock";
			}
			MyNetListener.getString(getApplicationContext(), Request.Method.GET, this, PublicClass.PATH + "func=" + PublicClass.Encode("getLock") + "&serial_number=" + PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())) + "&clientId=" + PublicClass.Encode(phoneBind.getClient_id()) + "&user_name="+ PublicClass.Encode(phoneBind.getUser_name()) + "&command=" + PublicClass.Encode(status) + "&dynamic_code="+PublicClass.Encode(MainActivity.activity.token.Pb_key),THREE,null);
		} else if (v == back) {
			ActivityUntil.back(this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void success(String response, int mark) {
		// Decoded once for all branches; a null str reaches Gson in the ONE and TWO branches,
		// where the resulting null object shows the busy message.
		String str = PublicClass.Decode(response);
		Log.e("HH", "mark=" + mark + "   str=" + str);
		if (mark == ONE) {
			try {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.enableComplexMapKeySerialization().create();
				PhoneBindDetailObject phoneBind = gson.fromJson(str, PhoneBindDetailObject.class);
				if (phoneBind == null) {
					CustomToast.showToast(getApplicationContext(), this.getResources().getString(R.string.busy), 0);
				} else {
					// A reply without data carries a server message, which is shown as it is.
					if (phoneBind.getData() != null) {
						phoneBindDetail = phoneBind.getData();
						user_name.setText(phoneBindDetail.getUser_name());
						// The icon and hint pairs here must match those of the mark THREE reply, so
						// the display stays consistent.
						if (phoneBindDetail.isLock_status()) {
							lock.setImageResource(R.drawable.on);
							lock_hint.setText("一键锁定开启");
						} else {
							lock.setImageResource(R.drawable.off);
							lock_hint.setText("开启后全面禁止该应用全部服务");
						}
					} else {
						CustomToast.showToast(getApplicationContext(), phoneBind.getMessage(), 1);
					}
				}
			} catch (Exception e) {
				CustomToast.showToast(getApplicationContext(), this.getResources().getString(R.string.busy), 0);
				e.printStackTrace();
			}
		} else if (mark == TWO) {
			try {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.enableComplexMapKeySerialization().create();
				FunctionUserSwitchObject functionUserSwitchObject = gson.fromJson(str, FunctionUserSwitchObject.class);
				if (functionUserSwitchObject == null) {
					CustomToast.showToast(getApplicationContext(), this.getResources().getString(R.string.busy), 0);
				} else {
					if (functionUserSwitchObject.getFunctionUserSwitch() != null) {
						// Replaces the static list; a non-empty list shows the expanded functions
						// section and notifies the adapter, an empty one hides the section.
						list = functionUserSwitchObject.getFunctionUserSwitch();
						if(list.size()>0){
							expand_function.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else{
							expand_function.setVisibility(View.GONE);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), this.getResources().getString(R.string.busy), 0);
					}
				}
			} catch (Exception e) {
				CustomToast.showToast(getApplicationContext(), this.getResources().getString(R.string.busy), 0);
				e.printStackTrace();
			}
		}else if(mark == THREE){
			if(str==null){
				CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
			}else{
				// Code "1" means the command took effect, so the local state, icon and hint are
				// flipped; for a locked detail the request was "unlock", and "1" sets the status
				// to false with the off icon.
				if(str.equals("1")){
					if(phoneBindDetail.isLock_status()){
						phoneBindDetail.setLock_status(false);
						lock.setImageResource(R.drawable.off);
						CustomToast.showToast(getApplicationContext(), "解锁成功", 1);
						lock_hint.setText("开启后全面禁止该应用全部服务");
					}else{
						phoneBindDetail.setLock_status(true);
						lock.setImageResource(R.drawable.on);
						CustomToast.showToast(getApplicationContext(), "锁定成功", 1);
						lock_hint.setText("一键锁定开启");
					}
				}else if(str.equals("2")){
					CustomToast.showToast(getApplicationContext(), "操作无效，该应用已解绑", 1);
				}else if(str.equals("Not_Conform")){
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}else if(str.equals("NOT_USE")){
					CustomToast.showToast(getApplicationContext(), "您的操作过于频繁，请稍候再试", 1);
				}else{
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}
			}
		}
	}

	@Override
	public void error(String response, int mark) {
		// Failures are only logged; no message reaches the user and no view changes.
		Log.e("HH", response);
	}
}
