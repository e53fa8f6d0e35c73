/*
 * Lists verification log records fetched page by page from the server in a pull-to-refresh list. A
 * pull-up loads the next page, and a popup menu offers delete-all, an abnormal-only filter and
 * help. Fetched records gather in the static list logs, which the adapter is built on, while
 * adapter_logs is read when an item is tapped. Every request comes back through success or error,
 * with the mark telling which request it was. STATE decides which query a pull-up repeats.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.refresh.PullToRefreshBase;
import com.android.refresh.PullToRefreshListView;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.adapter.LogAdapter;
import com.obvitor.bean.PhoneLog;
import com.obvitor.bean.PhoneLogObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Log extends Activity implements View.OnClickListener, MyNetListener.NetListener {
	/** 全部：1；异常：2；删除：3； 关闭刷新：4 **/
	private final int ALL = 1, UNUSUAL = 2, DELETE = 3, CLOSDE = 4;
	/**
	 * Starts as ALL and switches to UNUSUAL from the popup, after which pull-ups request abnormal
	 * records.
	 */
	private int STATE = ALL;
	private PullToRefreshListView listView;
	private ImageView back, more;
	private LogAdapter adapter;
	/**
	 * Indexes where the day of month changes, filled by getInteger and handed to the adapter.
	 */
	private static List<Integer> integers = new ArrayList<Integer>();
	private static PhoneLog log;
	/**
	 * Records in arrival order. The last one's id is the paging cursor for the next pull-up.
	 */
	public static LinkedList<PhoneLog> logs = new LinkedList<PhoneLog>();
	public static LinkedList<PhoneLog> adapter_logs = new LinkedList<PhoneLog>();
	private LinearLayout item1, item2, item3;
	private PopupWindow popupWindow;
	private View hui;
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);
		findID();
		setAdapter();
		setList();
		// The lists are cleared after setList has only sent the request, and its response arrives
		// later through success.
		integers.clear();
		logs.clear();
		adapter_logs.clear();
	}

	@Override
	public void success(String str, int mark) {
		// The refresh indicator is stopped for every response before the mark is examined.
		listView.onRefreshComplete();
		android.util.Log.e("HH", "mark=" + mark + "     str=" + PublicClass.Decode(str));
		if (mark == ALL) {
			try {
				Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
						.create();
				// The body is decoded before parsing. New records are appended to logs, and
				// adapter_logs is rebuilt as a copy of logs. A null parse result shows the busy
				// toast, while exceptions are only printed.
				PhoneLogObject phoneLogObject = gson.fromJson(
						PublicClass.Decode(str), PhoneLogObject.class);
				if (phoneLogObject != null) {
					if (phoneLogObject.getPhoneLog() != null) {
						List<PhoneLog> mPhons = phoneLogObject.getPhoneLog();
						for (int i = 0; i < mPhons.size(); i++) {
							logs.addLast(mPhons.get(i));
						}
						adapter_logs.clear();
						adapter_logs.addAll(logs);
						adapter.notifyDataSetChanged();
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mark == UNUSUAL) {

		} else if (mark == DELETE) {
			// A decoded body equal to "success" empties both lists. Any other body, or null, shows
			// the busy toast.
			try {
				String string = PublicClass.Decode(str);
				if (string != null) {
					if (string.equals("success")) {
						logs.clear();
						adapter_logs.clear();
						adapter.notifyDataSetChanged();
					} else {
						CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void error(String str, int mark) {
		// A failed request ends the refresh indicator too; MyNetListener has told of a lost
		// network.
		listView.onRefreshComplete();
	}

	/******************网络请求*******************/
	public void ALL(String minid) {
		// minid is the paging cursor, and isnormal "all" asks for every record. Results return
		// with mark ALL.
		MyNetListener.getString(Log.this, Request.Method.GET, Log.this, PublicClass.PATH
				+ "func=" + PublicClass.Encode("getPhoneLog")
				+ "&serial_number="
				+ PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext()))
				+ "&minid=" + PublicClass.Encode(minid) + "&isnormal="
				+ PublicClass.Encode("all"), ALL, null);
	}

	/**
	 * Same query with isnormal "abnormal". It is sent with mark ALL, so success handles the reply
	 * in the ALL branch.
	 */
	public void UNUSUAL(String minid) {
		MyNetListener.getString(Log.this, Request.Method.GET, Log.this, PublicClass.PATH
				+ "func=" + PublicClass.Encode("getPhoneLog")
				+ "&serial_number="
				+ PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext()))
				+ "&minid=" + PublicClass.Encode(minid) + "&isnormal="
				+ PublicClass.Encode("abnormal"), ALL, null);
	}

	/**
	 * logids is a semicolon-separated id list built in onClick.
	 */
	public void DELETE(String logids) {
		MyNetListener.getString(Log.this, Request.Method.GET, Log.this, PublicClass.PATH
				+ "func=" + PublicClass.Encode("delLogs") + "&logids="
				+ PublicClass.Encode(logids), DELETE, null);
	}

	/******************适配器*******************/
	private void setAdapter() {
		// The adapter receives logs itself, so appending to or clearing logs changes what
		// notifyDataSetChanged shows.
		adapter = new LogAdapter(getApplicationContext(), logs,
				getInteger(logs));
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down fetches nothing. It only ends the indicator through closed.
				closed();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String max_id;
				// With no records yet, the cursor is "2147483647" (Integer.MAX_VALUE), the same
				// value used for the first page. Otherwise the last record's id is sent so the
				// server continues from it.
				if (logs.size() <= 0) {
					max_id = "2147483647";
				}else {
					max_id = logs.getLast().getLog_id();
				}
				if (STATE == ALL) {
					ALL(max_id);
				} else if (STATE == UNUSUAL) {
					UNUSUAL(max_id);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any scroll closes the popup menu and its overlay.
				popdismiss();
			}
		});
		TextView tv = new TextView(this);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		tv.setText("暂无验证记录");
		// Shown by the list whenever the adapter has no rows.
		listView.setEmptyView(tv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Clicked positions are offset by one from adapter_logs, so position 1 reads index
				// 0.
				bundle.putSerializable("LOG", adapter_logs.get(position - 1));
				ActivityUntil.next(Log.this, LogContent.class, bundle);
			}
		});
	}

	private void setList() {
		// Loads the first page of all records.
		ALL("2147483647");
	}

	/******************点击事件*******************/
	private void findID() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		back = (ImageView) findViewById(R.id.log_back);
		more = (ImageView) findViewById(R.id.log_more);
		hui = findViewById(R.id.log_hui);
		rl = (RelativeLayout) findViewById(R.id.log_rl);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		// hui is the overlay shown only while the popup is open.
		hui.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through ActivityUntil.back and is still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(Log.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			ActivityUntil.back(Log.this);
		} else if (v == more) {
			View view = getLayoutInflater().inflate(R.layout.popwindow, null);
			// The popup and its three rows are built on the first tap only. Later taps toggle it
			// together with the overlay.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				item1 = (LinearLayout) view.findViewById(R.id.pop_item1);
				item2 = (LinearLayout) view.findViewById(R.id.pop_item2);
				item3 = (LinearLayout) view.findViewById(R.id.pop_item3);
				item1.setOnClickListener(this);
				item2.setOnClickListener(this);
				item3.setOnClickListener(this);
			}
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hui.setVisibility(View.GONE);
			} else {
				popupWindow.showAsDropDown(rl);
				hui.setVisibility(View.VISIBLE);
			}
		} else if (v == item1) {
			// For ids 5, 6 and 7 the loop builds "5;6;7", with no trailing separator. An empty
			// list shows a toast instead of sending a request.
			if (logs.size() > 0) {
				buffer_del = new StringBuffer();
				for (int i = 0; i < logs.size(); i++) {
					if (i != logs.size() - 1) {
						buffer_del.append(logs.get(i).getLog_id() + ";");
					} else {
						buffer_del.append(logs.get(i).getLog_id());
					}
				}
				DELETE(buffer_del.toString());
			} else {
				CustomToast.showToast(getApplicationContext(), "列表中暂无验证记录", 1);
			}
			popdismiss();
		} else if (v == item2) {
			// STATE is set first so later pull-ups also ask for abnormal records. The list is then
			// emptied and refetched from the top.
			STATE = UNUSUAL;
			popdismiss();
			logs.clear();
			adapter_logs.clear();
			adapter.notifyDataSetChanged();
			UNUSUAL("2147483647");
		} else if (v == item3) {
			ActivityUntil.next(this, LogHelp.class, null);
			popdismiss();
		}
	}

	/**
	 * Hides the overlay even when the popup was never created.
	 */
	private void popdismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		hui.setVisibility(View.GONE);
	}

	/******************日期处理*******************/
	public static List<Integer> getInteger(LinkedList<PhoneLog> logs) {
		// Walks logs comparing each record's day of month with the previous record's. At each
		// change it records the index and inserts a header PhoneLog with the same time into
		// adapter_logs at that index. Days 3, 3, 4 give [0, 2].
		integers.clear();
		String mark = "";
		SimpleDateFormat dateformat = new SimpleDateFormat("d");
		for (int i = 0; i < logs.size(); i++) {
			String this_index = dateformat
					.format(getData(logs.get(i).getLog_time()));
			if (!mark.equals(this_index)) {
				integers.add(i);
				log = new PhoneLog();
				log.setLog_time(logs.get(i).getLog_time());
				log.setIsnormal("Ture");
				adapter_logs.add(i, log);
			}
			mark = this_index;
		}
		return integers;
	}

	/**
	 * Slashes become dashes, so both yyyy/MM/dd HH:mm:ss and yyyy-MM-dd HH:mm:ss parse. A failed
	 * parse returns null.
	 */
	public static Date getData(String string) {
		Date fulldate = null;
		try {
			String string2 = string.replaceAll("/", "-");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fulldate = sdf.parse(string2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fulldate;
	}

	/******************操作处理*******************/
	void closed() {

		// Ends the pull-down from a later handler message instead of inside the refresh callback.
		// The thread waits 1 ms and then posts CLOSDE.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(1);
					handler.sendEmptyMessage(CLOSDE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * The handler is created on the thread that builds the Activity, so handleMessage touches
	 * views there. closed sends CLOSDE, and the other codes expect msg.obj to be a List<PhoneLog>
	 * or a String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ALL) {
				listView.onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<PhoneLog> mPhons = (List<PhoneLog>) msg.obj;
				if (mPhons != null) {
					for (int i = 0; i < mPhons.size(); i++) {
						logs.addLast(mPhons.get(i));
					}
					adapter_logs.clear();
					adapter_logs.addAll(logs);
					adapter.notifyDataSetChanged();
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}
			} else if (msg.what == UNUSUAL) {
				listView.onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<PhoneLog> mPhons = (List<PhoneLog>) msg.obj;
				if (mPhons != null) {
					for (int i = 0; i < mPhons.size(); i++) {
						logs.addLast(mPhons.get(i));
					}
					adapter_logs.clear();
					adapter_logs.addAll(logs);
					adapter.notifyDataSetChanged();
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}
			} else if (msg.what == DELETE) {
				String string = (String) msg.obj;
				if (string != null) {
					if (string.equals("success")) {
						logs.clear();
						adapter_logs.clear();
						adapter.notifyDataSetChanged();
					} else {
						CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器繁忙，请稍候再试", 1);
				}
			} else if (msg.what == CLOSDE) {
				listView.onRefreshComplete();
			}
		}
	};

	/**
	 * Holds the joined id list for the latest delete-all request.
	 */
	private StringBuffer buffer_del;

}
