/*
 * Collects a six-digit PIN through a hidden input field mirrored into six display cells, in one of
 * two modes chosen by the FROM extra. In mode 1 the user enters the PIN twice after choosing a
 * gesture password. A matching pair is sent as MD5 hashes, together with the gesture password's
 * hash, in a GET request, and a successful reply stores both hashes in shared preferences. In mode
 * 2 the MD5 of the entered PIN is compared with the stored hash, and a match opens the gesture
 * editor for a reset. The text watcher fills pin1, pin2 and pin, which the submit handler then
 * reads.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.rtk.tools.MD5;
import com.rtk.tools.SharedPreferencesUntils;

public class PIN extends Activity implements View.OnClickListener, MyNetListener.NetListener
{
	private int FROM;
	private String pwd;
	/**
	 * 返回键
	 */
	private ImageView back;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 确认按钮，下一步
	 */
	private TextView submit;
	/**
	 * 提示
	 */
	private TextView hint;
	/**
	 * 6位密码位，显示
	 */
	private TextView ed1, ed2, ed3, ed4, ed5, ed6;
	/**
	 * 输入框
	 */
	private EditText ed_hint;
	/**
	 * 第一次输入的数字
	 */
	private String pin1 = "";
	/**
	 * 第二次输入的数字
	 */
	private String pin2 = "";
	/**
	 * 当前输入的字符
	 */
	private String pin;
	/**
	 * Created on the UI thread when the activity is constructed, so the delayed runnable that
	 * clears the field after the first entry runs on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin);
		// The launching intent must carry extras with an int FROM of 1 or 2; any other value
		// leaves the title and hint unset and makes back and submit do nothing.
		FROM = this.getIntent().getExtras().getInt("FROM");
		pin1 = "";
		pin2 = "";
		pin = "";
		findID();
		if (FROM == ONE)
		{
			title.setText("PIN码设置");
			hint.setText("设置6位数密保用于找回手势密码");
			submit.setText("请输入PIN码");
			// PWD, the gesture password just chosen, is read only in setup mode; it is hashed for
			// the request and again when saved after success.
			pwd = this.getIntent().getExtras().getString("PWD");
		}
		else if (FROM == TWO)
		{
			title.setText("验证PIN码");
			hint.setText("验证成功后将重新设置手势密码");
		}
		// Replaces the default command with the caller's value, which is passed through to the
		// server request.
		command = this.getIntent().getExtras().getString("command");
	}

	/**
	 * 获取控件ID
	 */
	private void findID()
	{
		back = (ImageView) findViewById(R.id.pin_back);
		title = (TextView) findViewById(R.id.pin_title);
		submit = (TextView) findViewById(R.id.pin_submit);
		hint = (TextView) findViewById(R.id.pin_hint);
		ed1 = (TextView) findViewById(R.id.pin_ed1);
		ed2 = (TextView) findViewById(R.id.pin_ed2);
		ed3 = (TextView) findViewById(R.id.pin_ed3);
		ed4 = (TextView) findViewById(R.id.pin_ed4);
		ed5 = (TextView) findViewById(R.id.pin_ed5);
		ed6 = (TextView) findViewById(R.id.pin_ed6);
		ed_hint = (EditText) findViewById(R.id.pin_ed_hint);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		TextWatcher tw = new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Each length step writes only its own cell and clears the cells after it, so
				// deleting a digit blanks the trailing cells; all-whitespace text clears all six.
				if (s.toString().trim().length() == 0)
				{// 一位没有输入
					ed1.setText("");
					ed2.setText("");
					ed3.setText("");
					ed4.setText("");
					ed5.setText("");
					ed6.setText("");
				}
				else if (s.length() == 1)
				{// 开始输入
					ed1.setText(s);
					ed2.setText("");
					ed3.setText("");
					ed4.setText("");
					ed5.setText("");
					ed6.setText("");
				}
				else if (s.length() == 2)
				{// 输入第二个字符
					ed2.setText(s.toString().subSequence(1, 2));
					ed3.setText("");
					ed4.setText("");
					ed5.setText("");
					ed6.setText("");
				}
				else if (s.length() == 3)
				{// 输入第三个字符
					ed3.setText(s.toString().subSequence(2, 3));
					ed4.setText("");
					ed5.setText("");
					ed6.setText("");
				}
				else if (s.length() == 4)
				{// 输入第四个字符
					ed4.setText(s.toString().subSequence(3, 4));
					ed5.setText("");
					ed6.setText("");
				}
				else if (s.length() == 5)
				{// 输入第五个字符
					ed5.setText(s.toString().subSequence(4, 5));
					ed6.setText("");
				}
				else if (s.length() == 6)
				{// 输入第六个字符
					ed6.setText(s.toString().subSequence(5, 6));
					// In setup mode the first complete entry is kept as pin1, and 500 ms later the
					// field is cleared for the confirmation entry. That entry lands in the next
					// branch because pin1 now has six characters. In verify mode pin1 stays empty,
					// so neither branch runs and only pin is used.
					if (pin1.equals("") && FROM == ONE)
					{// 第一次验证
						pin1 = s.toString();
						handler.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								ed_hint.setText("");
								submit.setText("请再次输入PIN码");
							}
						}, 500);
					}
					else if (pin1.length() == 6)
					{// 第二次验证
						pin2 = s.toString().trim();
						submit.setText("确定");
					}
				}
				// Runs on every change so pin always mirrors the six display cells, which submit
				// reads in verify mode and success hashes in setup mode.
				ActivationBtn();
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		};
		ed_hint.addTextChangedListener(tw);
	}

	/**
	 * 拼接当前输入的PIN码
	 */
	private void ActivationBtn()
	{
		String e1 = ed1.getText().toString();
		String e2 = ed2.getText().toString();
		String e3 = ed3.getText().toString();
		String e4 = ed4.getText().toString();
		String e5 = ed5.getText().toString();
		String e6 = ed6.getText().toString();
		// Blank cells add nothing, so the length of pin equals the number of filled cells; for
		// example, four typed digits give a four-character pin that submit rejects.
		pin = e1 + e2 + e3 + e4 + e5 + e6;
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			if (FROM == ONE)
				showDialog();
			else if (FROM == TWO)
				finish();
		}
		else if (v == submit)
		{
			if (FROM == ONE)
			{// 来自设置手势密码
				// pin2 is set only by a complete second entry, so this also blocks submission
				// before the confirmation has been typed.
				if (pin2.length() < 6)
				{
					Toast.makeText(getApplicationContext(), "请输入6位PIN码",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (!pin1.equals(pin2))
					{
						Toast.makeText(getApplicationContext(), "两次输入不一致",
								Toast.LENGTH_SHORT).show();
					}
					else
					{// 两次验证通过，请求服务器
						// Question and answer are sent empty, and the gesture password and PIN go
						// only as MD5 hashes, each passed through Encode. The reply arrives in
						// success with mark ONE.
						StringBuffer sb = new StringBuffer(PublicClass.PATH);
						sb.append("func=").append(PublicClass.Encode("getGesturePwd"))
								.append("&serial_number=")
								.append(PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())))
								.append("&gesturepwd=")
								.append(PublicClass.Encode(MD5.getMD5(pwd)))
								.append("&question=")
								.append("&answer=")
								.append("&pin=").append(PublicClass.Encode(MD5.getMD5(pin)))
								.append("&command=").append(PublicClass.Encode(command));
						MyNetListener.getString(this, Request.Method.GET, this, sb.toString(),
								ONE, null);
					}
				}
			}
			else if (FROM == TWO)
			{// 来自PIN验证
				if (pin.length() < 6)
				{
					Toast.makeText(getApplicationContext(), "请输入6位PIN码",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The stored pin preference holds the MD5 saved by a successful setup, so the
					// hashes are compared rather than the raw digits.
					String pass_edit = MD5.getMD5(pin);
					if (pass_edit.length() <= 0)
					{
						CustomToast.showToast(this, "PIN码不能为空", 1);
					}
					else
					{
						if(pass_edit.equals(SharedPreferencesUntils
								.getString(getApplicationContext(),"pin")))
						{
							Bundle b = new Bundle();
							b.putString("title", "重置手势密码");
							b.putString("command", "modify");
							// Opens the gesture editor in modify mode and closes this screen, so
							// going back does not return to the PIN check.
							ActivityUntil.next(this, GestureEditActivity.class,
									b);
							finish();
						}
						else
						{
							CustomToast.showToast(this, "您输入PIN不正确", 1);
						}
					}
				}
			}
		}
	}

	/**
	 * 退出弹窗
	 */
	private void showDialog()
	{
		// Confirming discards the setup by finishing the activity; cancelling only closes the
		// dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("取消操作");
		b.setMessage("是否放弃设置手势密码？");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				finish();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		b.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key finishes directly in both modes, without the confirmation dialog
		// that the on-screen back arrow shows in setup mode.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mode values for FROM; ONE also serves as the request mark matched in success.
	 */
	private final int ONE = 1;
	private final int TWO = 2;
	/**
	 * 提交参数Command
	 */
	private String command = "add";
	int result;

	@Override
	public void success(String json, int mark)
	{
		Log.e("HH", "mark=" + mark + "    str=" + json);
		try
		{
			// The reply is decoded first. A 1 means the PIN was saved, so both hashes are stored
			// locally and the main screen opens; a 2 means a gesture password already exists;
			// anything else is shown as server busy. Exceptions are only printed.
			if (mark == ONE)
			{
				String result = PublicClass.Decode(json);
				if (result.equals("1"))
				{
					SharedPreferencesUntils.SavaString(getApplicationContext(),
							"pin", MD5.getMD5(pin));
					SharedPreferencesUntils.SavaString(getApplicationContext(),
							"lock_pwd", MD5.getMD5(pwd));
					CustomToast.showToast(this, "设置成功", 1);
					ActivityUntil.next(this, MainActivity.class, null);
					finish();
				}
				else if (result.equals("2"))
				{
					CustomToast.showToast(getApplicationContext(),
							"手势密码已存在，本次设置无效", 1);
				}
				else
				{
					CustomToast.showToast(this, "服务器繁忙，请稍候再试", 1);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Network failures are ignored: no message is shown and the screen stays as it is.
	 */
	@Override
	public void error(String str, int mark)
	{
	}
}
