/*
 * Lists news messages fetched page by page from the server and lets the user select and delete
 * them. Items live in the static mListItems, which onCreate clears. UpdateData asks for the page
 * after the last loaded id when the screen opens and on each pull-up, and success appends the
 * reply. Edit mode, held in the adapter's editor flag and select_id list, drives the delete
 * request, and a successful delete reply removes the selected ids from the local list. Both
 * requests share success and are told apart by mark ONE (news page) and TWO (delete).
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenix.mobiletoken.R;
import com.android.refresh.PullToRefreshBase;
import com.android.refresh.PullToRefreshListView;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.adapter.AdvertisementAdapter;
import com.obvitor.bean.NewsMessage;
import com.obvitor.bean.NewsMessageObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;

import java.util.LinkedList;
import java.util.List;

public class Message extends Activity implements View.OnClickListener,
		MyNetListener.NetListener {
	private final int ONE = 1;
	private final int TWO = 2;
	/**
	 * Static, so it outlives this activity. onCreate clears it before the first load because
	 * replies only ever append.
	 */
	public static LinkedList<NewsMessage> mListItems = new LinkedList<NewsMessage>();
	private ImageView back, edit;
	private TextView delete, cancel;
	private PullToRefreshListView listView;
	private AdvertisementAdapter adapter;
	private List<Integer> integers;
	private boolean allselect, b;
	private LinearLayout pop;
	public static TextView hint;
	/**
	 * Index of the expanded item, or -1 when none is expanded; static, and reset in onCreate.
	 */
	public static int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		findID();
		// Clearing must come before Initialization, whose UpdateData treats an empty list as a
		// request from the top.
		mListItems.clear();
		position = -1;
		Initialization();
		// Set after Initialization because the adapter is created there.
		adapter.editor = false;
		// The launching Intent must carry extras; if SHOWEDIT is false or absent, the edit button
		// is hidden.
		if(getIntent().getExtras().getBoolean("SHOWEDIT")){
			edit.setVisibility(View.VISIBLE);
		}else{
			edit.setVisibility(View.GONE);
		}
	}

	private void findID() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_grid);
		hint = (TextView) findViewById(R.id.adv_hint);
		pop = (LinearLayout) findViewById(R.id.pop);
		back = (ImageView) findViewById(R.id.message_back);
		edit = (ImageView) findViewById(R.id.message_edit);
		delete = (TextView) findViewById(R.id.pop_delete);
		cancel = (TextView) findViewById(R.id.pop_cancel);
		back.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}

	/**
	 * 初始化
	 */
	private void Initialization() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Converts the list row to an item index by subtracting one, so row 1 is item 0.
				// Tapping the expanded item again collapses it back to -1.
				int i = arg2 - 1;
				AdvertisementAdapter.DataWrapper dataWrapper = (AdvertisementAdapter.DataWrapper) arg1.getTag();
				dataWrapper.footer.setVisibility(View.VISIBLE);
				if (i == position)
					position = -1;
				else
					position = i;

				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				UpdateData();
			}
		});

		TextView tv = new TextView(getApplicationContext());
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		tv.setText("暂无消息，请下拉刷新");

		listView.setEmptyView(tv);

		adapter = new AdvertisementAdapter(getApplicationContext(),
				mListItems);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		UpdateData();
	}

	/**
	 * 更新新闻列表
	 */
	private void UpdateData() {
		// Paging cursor. An empty list sends Integer.MAX_VALUE; otherwise the last item's id is
		// sent, for example 57, and success appends the returned page to the end.
		int maxid = 0;
		if (mListItems.size() <= 0) {
			maxid = Integer.MAX_VALUE;
		} else {
			maxid = mListItems.getLast().getId();
		}
		MyNetListener.getString(getApplicationContext(), Request.Method.GET, this,
				PublicClass.PATH+"func="+PublicClass.Encode("GetNewsV2")+"&serial_number="+PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext()))+"&maxid="+PublicClass.Encode(maxid+""), ONE, null);
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			ActivityUntil.back(this);
		} else if (v == edit) {
			if (mListItems.size() <= 0) {
				Toast.makeText(getApplicationContext(), "列表中暂无消息", Toast.LENGTH_LONG).show();
			} else {
				// The first tap enters edit mode and shows the delete/cancel bar. Later taps
				// switch between select-all and clear-all while edit mode stays on.
				if (!adapter.editor) {
					adapter.editor = true;
					edit.setImageResource(R.drawable.checkbox);
					allselect = false;
					adapter.notifyDataSetChanged();

					pop.setVisibility(View.VISIBLE);
				} else {
					if (!allselect) {
						allselect = true;
						adapter.selectall();
						edit.setImageResource(R.drawable.checkbox_press);
					} else {
						allselect = false;
						adapter.cleanall();
						edit.setImageResource(R.drawable.checkbox);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else if (v == delete) {
			integers = adapter.select_id;

			if (integers.size() <= 0) {
				hint.setText(Html
						.fromHtml("<font color=\"#FF7802\">请勾选删除项</font>"));
			} else {
				// Selected ids are sent joined by ';': a select_id of [3, 7, 12] prints as "[3, 7,
				// 12]" and becomes "3;7;12". The token's Pb_key, read through
				// MainActivity.activity, goes as dynamic_code, so a MainActivity must have been
				// created.
				MyNetListener.getString(getApplicationContext(), Request.Method.GET,
						this, PublicClass.PATH+"func="+PublicClass.Encode("delNews")+"&serial_number="+PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext()))+"&dynamic_code="+PublicClass.Encode(MainActivity.activity.token.Pb_key)+"&newsid="+PublicClass.Encode(integers.toString().replace("[", "").replace("]", "").replace(" ", "").replace(",", ";")), TWO, null);
			}
		} else if (v == cancel) {
			// Leaves edit mode without a request and drops every selection.
			edit.setImageResource(R.drawable.home_edit_bg);
			adapter.select_id.clear();
			adapter.editor = false;
			adapter.notifyDataSetChanged();

			pop.setVisibility(View.GONE);
		}
	}

	/**
	 * 手机返回键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void success(String str, int mark) {
		android.util.Log.e("HH", "mark="+mark+"    str="+str);
		// Ends the pull-up indicator for either request before the reply is handled.
		listView.onRefreshComplete();
		if (mark == ONE) {
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
					.create();
			NewsMessageObject object = null;
			// A reply that is not JSON shows the busy message, as a null one does.
			try {
				object = gson.fromJson(str, NewsMessageObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (object == null) {
				try {
					CustomToast.showToast(getApplicationContext(),
							getResources().getString(R.string.busy),
							Toast.LENGTH_LONG);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				try {
					// A reply whose news is null or an empty list adds nothing and shows no
					// message.
					if (object.getNews() != null) {
						final List<NewsMessage> list = object.getNews();

						if (list != null) {
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									// New items go to the end, so the last id stays the cursor for
									// the next UpdateData.
									mListItems.addLast(list.get(i));
								}

								adapter.notifyDataSetChanged();
							}
						} else {
						      CustomToast
								.showToast(
										getApplicationContext(),
										"服务器繁忙，请稍候再试",
										Toast.LENGTH_LONG);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (mark == TWO) {
			String result = PublicClass.Decode(str);
			try {
				// Any reply containing "True" counts as success. Each selected id removes only the
				// first item with that id; then edit mode closes and the selection is cleared.
				if (result.indexOf("True") != -1) {
					edit.setImageResource(R.drawable.home_edit_bg);
					adapter.editor = false;
					for (int i = 0; i < integers.size(); i++) {
						for (int j = 0; j < mListItems.size(); j++) {
							if (mListItems.get(j).getId() == integers
									.get(i)) {
								mListItems.remove(j);
								break;
							}
						}
					}
					adapter.select_id.clear();
					adapter.notifyDataSetChanged();

					pop.setVisibility(View.GONE);
				} else {
					// "Not_Conform" also closes edit mode and drops the selection. Any other reply
					// keeps both, so the user can try again.
					if (result.indexOf("Not_Conform") != -1) {
						Toast.makeText(getApplicationContext(), "服务器繁忙，请稍候再试",
								Toast.LENGTH_LONG).show();
						edit.setImageResource(R.drawable.home_edit_bg);
						adapter.select_id.clear();
						adapter.editor = false;
						pop.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "服务器繁忙，请稍候再试",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network errors show nothing; they end the pull-up indicator, as replies do.
	 */
	@Override
	public void error(String str, int mark) {
		listView.onRefreshComplete();
	}
}
