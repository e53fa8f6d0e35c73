/*
 * Lets the user set a nickname and pick a head image from a grid, then saves both on the server
 * and locally. onCreate wires the views and prefills the form from the stored nickname and 1-based
 * head index. Every edit passes through titleWatcher, which trims the text to a weighted length of
 * title_num and refreshes the counter. The confirm button sends a setHeadNick GET request tagged
 * with mark ONE; a "success" reply stores both values, refreshes MainActivity's item3 and closes
 * the screen.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.MyNetListener.NetListener;
import com.android.volley.Request;
import com.obvitor.adapter.IndividuationAdapter;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

public class Individuation extends Activity implements OnClickListener, NetListener {
	private ImageView back;
	private TextView button;
	private EditText name;
	private TextView size;
	private GridView gridView;
	private IndividuationAdapter adapter;
	/**
	 * Maximum weighted length as measured by calculateLength, so 16 ASCII characters or 8 other
	 * characters fit.
	 */
	private int title_num = 8;
	private final int ONE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individuation);
		findID();

	}

	/**
	 * 寻找组件ID
	 */
	private void findID() {
		name = (EditText) findViewById(R.id.individuation_individuation);
		size = (TextView) findViewById(R.id.individuation_text_size);
		button = (TextView) findViewById(R.id.individuation_button);
		gridView = (GridView) findViewById(R.id.individuation_gridview);
		back = (ImageView) findViewById(R.id.individuationl_back);
		name.setOnClickListener(this);
		back.setOnClickListener(this);
		button.setOnClickListener(this);
		name.addTextChangedListener(titleWatcher);
		// The field is still empty here, so this puts the cursor at 0. The counter is set up
		// before the stored nickname is filled in below.
		name.setSelection(name.length());
		setLeftCount();
		setAdapter();
		// setText fires titleWatcher, which trims an over-long stored nickname and updates the
		// counter set up above.
		name.setText(SharedPreferencesUntils.getString(getApplicationContext(), "NICKNAME"));
		// HEADSCULPTURE is stored 1-based (see success). A value of 0 means none was saved, so the
		// adapter keeps its own default selection.
		if(SharedPreferencesUntils.GetInt(getApplicationContext(), "HEADSCULPTURE")!=0){
			adapter.setselect(SharedPreferencesUntils.GetInt(getApplicationContext(), "HEADSCULPTURE")-1);
		}
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		adapter = new IndividuationAdapter(getApplicationContext(), PublicClass.res);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setselect(position);
			}
		});
	}

	/**
	 * 标题获取剩余多少字的操作
	 */
	private void setLeftCount() {
		// Shows the remaining allowance over the maximum; "ab中" has length 2, so the label reads
		// "6/8".
		size.setText(String.valueOf(title_num - getLeftCount()) + "/" + title_num);
	}

	/**
	 * Returns the weighted length of the current text; setLeftCount subtracts it from title_num.
	 */
	private long getLeftCount() {
		return calculateLength(name.getText().toString());
	}

	/**
	 * 标题计算字数的操作
	 */
	private long calculateLength(CharSequence c) {
		// Characters 1 to 126 count half a unit and every other char, NUL and non-ASCII included,
		// counts one; the sum is rounded half up, so "abc" gives 1.5 and returns 2, and 17 ASCII
		// characters give 8.5, which rounds to 9 and exceeds the limit.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			ActivityUntil.back(this);
		} else if (v == button) {
			// A nickname of only whitespace counts as empty and nothing is sent.
			if (name.getText().toString().trim().length() <= 0) {
				Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_LONG).show();
			} else {
				// The head index is sent 1-based (selection + 1) to match the value stored in success.
				// The nickname is sent trimmed.
				MyNetListener.getString(getApplicationContext(), Request.Method.GET, this, PublicClass.PATH + "func="
						+ PublicClass.Encode("setHeadNick") + "&serial_number="
						+ PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())) + "&head="
						+ PublicClass.Encode(String.valueOf(adapter.getselect() + 1)) + "&nick="
						+ PublicClass.Encode(name.getText().toString().trim()), ONE, null);
			}
		}
	}

	private TextWatcher titleWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// With a collapsed cursor each loop pass deletes the one character before it and steps
			// back, so excess input is cut from the cursor backwards; typing a 17th ASCII
			// character at the end deletes range 16 to 17.
			editStart = name.getSelectionStart();
			editEnd = name.getSelectionEnd();
			// The listener is detached so that delete and setText below do not call
			// afterTextChanged again. It is reattached below.
			name.removeTextChangedListener(titleWatcher);
			while (calculateLength(s.toString()) > title_num) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Writing the text back resets the cursor, so it is put back at editStart, just after
			// the last kept character.
			name.setText(s);
			name.setSelection(editStart);
			name.addTextChangedListener(titleWatcher);
			setLeftCount();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen through ActivityUntil.back, like the back image, and the
		// event is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void success(String response, int mark) {
		Log.e("HH", "mark=" + mark + "    str=" + PublicClass.Decode(response));
		if (mark == ONE) {
			// A null decode result and any reply other than "success" both show the busy message
			// and leave stored values unchanged.
			String str = PublicClass.Decode(response);
			if (str == null) {
				CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
			} else if (str.equals("success")) {
				CustomToast.showToast(getApplicationContext(), "设置成功", 1);
				SharedPreferencesUntils.SavaString(getApplicationContext(), "NICKNAME", name.getText().toString().trim());
				SharedPreferencesUntils.SavaInt(getApplicationContext(), "HEADSCULPTURE", adapter.getselect()+1);
				// Reaches item3 through the static MainActivity.activity, which must still be set
				// when this reply arrives.
				MainActivity.activity.item3.Refresh();
				ActivityUntil.back(this);
			} else {
				CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
			}
		}
	}

	@Override
	public void error(String response, int mark) {

	}
}
