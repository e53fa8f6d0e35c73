/*
 * Runs phone-number activation in two server steps: an SMS code request, then a serial-number
 * request. Each is sent as a GET through MyNetListener with a mark that comes back to success(),
 * which picks the branch. A good serial reply is split on semicolons, its first two fields are
 * stored encrypted in shared preferences, and three follow-up requests are fired with the first
 * field as the serial number. Their replies store the gesture password state, the active-times
 * date and the nickname and head. The gesture reply decides whether the user goes on to verify an
 * existing gesture or to set a new one. A 60-second countdown blocks repeat SMS requests and is
 * cancelled in onDestroy.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.bean.PersonInfoObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 激活页面
 * 
 */
public class Activation extends Activity implements View.OnClickListener,MyNetListener.NetListener {
	private TextView getserial, gettoken;
	private EditText phone, token;
	private RelativeLayout phone_rl, token_rl;
	private TextView hint_tv;
	//网络请求的标记
	private final int ONE = 1;
	private final int TWO = 2;
	private final int THREE = 3;
	private final int FOUR = 4;
	private final int FIVE = 5;
	private LinearLayout ly2;
	private CountDownTimer timer;
	private ImageView back;
	/**
	 * phone_number is kept as a field because it is read again in the TWO branch of success(),
	 * where it is saved as PHONE after the reply arrives.
	 */
	private String phone_number,token_number;
	public static boolean ShowRedPoint = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activation);
		findID();
				// Starts the code field with its unfocused background; the focus listener set in
				// findID swaps it from then on.
				token_rl.setBackgroundResource(R.drawable.zdy_edittex);
	}
	
	private void findID(){
		ly2 = (LinearLayout) findViewById(R.id.activation_ly2);
		back = (ImageView)findViewById(R.id.activation_back);
		phone = (EditText)findViewById(R.id.activation_phone);
		phone_rl = (RelativeLayout)findViewById(R.id.activation_phone_rl);
		token = (EditText)findViewById(R.id.activation_token);
		token_rl = (RelativeLayout)findViewById(R.id.activation_token_rl);
		gettoken = (TextView)findViewById(R.id.activation_gettoken);
		getserial = (TextView)findViewById(R.id.activation_getserial);
		hint_tv = (TextView)findViewById(R.id.activation_hint);
		
		getserial.setOnClickListener(this);
		gettoken.setOnClickListener(this);
		back.setOnClickListener(this);
		// Kept hidden until the SMS request returns SUC, where success() makes it visible.
		ly2.setVisibility(View.INVISIBLE);
		
		// Each field's surrounding layout shows the pressed background only while that field has
		// focus.
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					phone_rl.setBackgroundResource(R.drawable.zdy_edittex_press);
				else
					phone_rl.setBackgroundResource(R.drawable.zdy_edittex);
			}
		});
		
		token.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					token_rl.setBackgroundResource(R.drawable.zdy_edittex_press);
				else
					token_rl.setBackgroundResource(R.drawable.zdy_edittex);
			}
		});
		
		hint_tv.setText(Html.fromHtml("请输入手机号进行验证，该号码将成为您的号令账号，在软件重装、手机更换/丢失时，" +
				"<font color=\"#FF6600\"><b>该号码将被作为您取回号令账号的唯一凭证。</b></font>" +
				"（170号段号码暂时无法验证）本次激活将不会产生短信费。"));
	}
	
	@Override
	public void onClick(View v) {
		// The back icon and the hardware back key in onKeyDown show the same confirm dialog. Only
		// the positive button leaves, through ActivityUntil.back; the negative button just closes
		// the dialog.
		if(v == back){
			AlertDialog.Builder dialog = new AlertDialog.Builder(Activation.this);
			dialog.setTitle("提示");
			dialog.setMessage("是否终止当前激活操作?");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ActivityUntil.back(Activation.this);
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
                @Override 
                public void onClick(DialogInterface dialog, int which){
                } 
            });
			dialog.create().show();
		}else if(v == gettoken){
			phone_number = phone.getText().toString().trim();
			// After trimming, the number must be exactly 11 characters and start with "1". For
			// example, "13812345678" passes and "1381234567" (10 characters) fails; the other
			// characters are not checked here.
			if(phone_number.startsWith("1")&&phone_number.length()==11){
				// The integer passed after the URL comes back as mark in success(); ONE means the
				// SMS request.
				MyNetListener.getString(getApplicationContext(), Request.Method.GET, Activation.this,
						PublicClass.PATH + "func=" + PublicClass.Encode("getPhoneSendSms")
						+ "&" + "phone=" + PublicClass.Encode(phone_number), ONE, null);
				// The soft keyboard is closed only when the request was actually sent.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
			}else{
				CustomToast.showToast(getApplicationContext(), "请输入正确的手机号码", 1);
			}
		}else if(v == getserial){
			phone_number = phone.getText().toString().trim();
			token_number = token.getText().toString().trim();
			if(phone_number.startsWith("1")&&phone_number.length()==11){
				// The code is only checked for being non-empty; its correctness is decided by the
				// server reply handled under TWO.
				if(token_number.length()<=0)
					CustomToast.showToast(getApplicationContext(), "请输入您的验证码", 1);
				else
					MyNetListener.getString(getApplicationContext(), Request.Method.GET, Activation.this,
							PublicClass.PATH + "func=" + PublicClass.Encode("getSerailNumberByNet")
							+ "&" + "phone=" + PublicClass.Encode(phone_number) + "&"
							+ "token=" + PublicClass.Encode(token_number), TWO, null);
			}else
				CustomToast.showToast(getApplicationContext(), "请输入正确的手机号码", 1);
		}
	}
	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder dialog = new AlertDialog.Builder(Activation.this);
			dialog.setTitle("提示");
			dialog.setMessage("是否终止当前激活操作?");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ActivityUntil.back(Activation.this);
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
                @Override 
                public void onClick(DialogInterface dialog, int which){
                } 
            });
			dialog.create().show();
			// Returning true consumes the back key, so the activity stays open until the user
			// answers the dialog.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void finish() {
		super.finish();
		android.util.Log.i("DD", "finish");
	}

	@Override
	public void success(String str, int mark) {
		android.util.Log.e("HH", "mark="+mark);
		// Replies are told apart only by mark, ONE to FIVE as the requests were sent.
		if(mark==ONE){
			// A null result from Decode is treated the same as a FAIL reply.
			String des = PublicClass.Decode(str);
			if(des==null || "FAIL".equals(des)){
				CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
			}else{
				if("SUC".equals(des)){
					CustomToast.showToast(getApplicationContext(), "短信发送成功，请注意查收", 1);
					ly2.setVisibility(View.VISIBLE);
					// The button stays disabled until onFinish runs after 60 seconds. Each onTick
					// shows the whole seconds left, so 45000 ms remaining reads as 45.
					gettoken.setEnabled(false);
					timer = new CountDownTimer(60*1000, 1000) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							gettoken.setBackgroundResource(R.color.button_disable);
							gettoken.setText("等待"+millisUntilFinished/1000+"秒后重新获取");
						}
						
						@Override
						public void onFinish() {
							gettoken.setBackgroundResource(R.drawable.blue_btn_bg);
							gettoken.setEnabled(true);
							gettoken.setText("获取短信验证码");
						}
					};
					timer.start(); 
				}else if(des.equals("SMS NOT SEND")){
					CustomToast.showToast(getApplicationContext(), "该号码暂不支持该功能短信下发", 1);
				}
			}
		}else if(mark==TWO){
			String des = PublicClass.Decode(str);
			if(des==null || "FAIL".equals(des)){
				CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
			}else if("TOKEN NOT EXIST".equals(des)){
				CustomToast.showToast(getApplicationContext(), "验证码错误或已过期，请重新获取", 1);
			}else if("TOKEN NOT CORRECT".equals(des)){
				CustomToast.showToast(getApplicationContext(), "您输入的验证码不正确", 1);
			}else{
				// Any reply not matched above is taken as success, with fields split on ";". Field
				// 0 is the serial number used in the three follow-up requests. For "A;B", REGISTER
				// gets Encrypt(A) and ZDYKEY gets Encrypt(B).
				String[] arr = des.split(";");
				
				SharedPreferencesUntils.SavaString(getApplicationContext(), "REGISTER",
							PublicClass.Encrypt(arr[0], getApplicationContext()));
				SharedPreferencesUntils.SavaString(getApplicationContext(), "ZDYKEY",
						PublicClass.Encrypt(arr[1], getApplicationContext()));
				// LOCK and GETUIMARK are written false and UPDATE true for the newly activated
				// account.
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "LOCK", false);
				SharedPreferencesUntils.SavaString(getApplicationContext(), "PHONE", phone_number);
				
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "UPDATE", true);
				
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "GETUIMARK", false);
				
				// The three requests go out one after another without waiting. Each reply is
				// handled on its own by its mark, and none of the three branches reads what
				// another stored.
				MyNetListener.getString(getApplicationContext(), Request.Method.GET, Activation.this,
				PublicClass.PATH + "func=" + PublicClass.Encode("getGesturePwd")
				+ "&" + "serial_number=" + PublicClass.Encode(arr[0])+ "&"
				+ "command=" + PublicClass.Encode("get"), THREE, null);
				
				
				MyNetListener.getString(getApplicationContext(), Request.Method.GET, Activation.this,
						PublicClass.PATH + "func=" + PublicClass.Encode("getActiveTimes")
						+ "&" + "serial_number=" + PublicClass.Encode(arr[0]), FOUR, null);
				
				MyNetListener.getString(getApplicationContext(), Request.Method.GET, Activation.this,
						PublicClass.PATH + "func=" + PublicClass.Encode("getHeadNick")
						+ "&" + "serial_number=" + PublicClass.Encode(arr[0]), FIVE, null);
			}
		}else if(mark==THREE){
			String des = PublicClass.Decode(str);
			if(des == null){
				CustomToast.showToast(Activation.this, "服务器繁忙，请稍候再试", 1);
				return;
			}
			// An empty or "NoData" reply means no gesture is stored, so the user is sent to set
			// one with command "add". Otherwise field 0 is saved as lock_pwd and the user is sent
			// to verify the gesture.
			if(!des.equals("NoData") && !des.equals("")){
				String[]    arr = des.split(";");
				String  isset = arr[0];
				SharedPreferencesUntils.SavaString(getApplicationContext(), "lock_pwd", isset);
				String pin_str="";
				// A reply with fewer than four fields throws at arr[3]. The catch only skips
				// saving pin, so navigation to gesture verification still happens.
				try {
					pin_str = arr[3];
					SharedPreferencesUntils.SavaString(getApplicationContext(), "pin", pin_str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(getApplicationContext(), GestureVerifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "请验证手势密码");
				bundle.putBoolean("ISSHOW", true);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing after starting the next screen removes activation from the back stack.
				finish();
				
			}else{
				finish();
				Bundle bundle = new Bundle();
				bundle.putString("title","请设置手势密码");
				bundle.putString("command","add");
				ActivityUntil.next(Activation.this, GestureEditActivity.class, bundle);
			}
		}else if(mark==FOUR){
			String des = PublicClass.Decode(str);
			// Replies without a ";" are ignored, leaving NUMBEROFDAYS as it was.
			if(des == null || des.indexOf(";")==-1)
				return;
			String date = des.split(";")[1].trim();
			
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Slashes are turned into dashes so that both separators fit the one pattern. The
				// parsed instant is stored in epoch milliseconds; a parse failure leaves the value
				// unset.
				Date date2 = dateformat.parse(date.replace("/", "-"));
				SharedPreferencesUntils.SavaLong(getApplicationContext(), "NUMBEROFDAYS", date2.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}else if(mark==FIVE){
			
			try {
				
				String des = PublicClass.Decode(str);
				
				Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
				// The first info entry's nick is saved as NICKNAME and its head, parsed as an int,
				// as HEADSCULPTURE. Bad JSON, an empty list or a non-numeric head throws and is
				// caught, and a non-numeric head fails only after NICKNAME was already saved.
				PersonInfoObject peopleinfo = gson.fromJson(des, PersonInfoObject.class);
				if(peopleinfo != null && peopleinfo.getInfo().get(0) != null){
					SharedPreferencesUntils.SavaString(getApplicationContext(), 
							"NICKNAME",peopleinfo.getInfo().get(0).getNick());
					SharedPreferencesUntils.SavaInt(getApplicationContext(), 
							"HEADSCULPTURE",Integer.valueOf(peopleinfo.getInfo().get(0).getHead()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}

	@Override
	public void error(String err, int mark) {
		
	}

	@Override
	protected void onDestroy() {
		// The countdown is stopped so that its onTick and onFinish no longer update the button
		// once the activity is destroyed.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
