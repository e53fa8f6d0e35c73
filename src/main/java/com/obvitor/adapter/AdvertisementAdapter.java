/*
 * Binds NewsMessage items to rows showing a title, a client name, a logo and a MM-dd date, with
 * two modes chosen by the public editor flag. In edit mode each row shows a checkbox. A click on
 * it toggles the item's id in select_id and refreshes, and the shared Message.hint text shows the
 * selection count. In normal mode only the row whose index equals Message.position shows its
 * contents in an expanded footer. notifyDataSetChanged always reloads the list from
 * Message.mListItems, so after the first refresh that static list, not the constructor argument,
 * is the data source.
 */
package com.obvitor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyImageLoader;
import com.obvitor.bean.NewsMessage;
import com.rtk.tools.CircleImageView;
import com.renlenix.mobiletoken.activity.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AdvertisementAdapter extends BaseAdapter {
	private LinkedList<NewsMessage> list = new LinkedList<NewsMessage>();
	private Context context;
	private LayoutInflater layoutInflater;
	public boolean editor = false;// 是否编辑模式
	/**
	 * Holds item ids, not row positions, so a selection follows the item and not its place in the
	 * list.
	 */
	public List<Integer> select_id = new ArrayList<Integer>();
	/**
	 * Holder of the row last bound; every getView call reassigns it.
	 */
	private DataWrapper dataWrapper;

	public static class DataWrapper {
		private TextView line1_tv1;// 主标题
		private TextView line2_tv1;// 副标题
		public LinearLayout ly1; // 一级显示
		public LinearLayout footer;
		private TextView footer_textview;
		private ImageView box;// 选择框
		private TextView add_time;// 时间
		private CircleImageView add_logo;// LOGO
	}

	public AdvertisementAdapter(Context context,
			LinkedList<NewsMessage> list) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.advertisement_item,
					null);
			// The holder is stored as the view's tag, so recycled rows skip the findViewById
			// lookups.
			dataWrapper = new DataWrapper();
			dataWrapper.line1_tv1 = (TextView) convertView
					.findViewById(R.id.ad_line1_tv1);
			dataWrapper.line2_tv1 = (TextView) convertView
					.findViewById(R.id.ad_line2_tv1);
			dataWrapper.footer_textview = (TextView) convertView
					.findViewById(R.id.footer_textview);
			dataWrapper.box = (ImageView) convertView
					.findViewById(R.id.ad_checkbox);
			dataWrapper.footer = (LinearLayout) convertView
					.findViewById(R.id.footer);
			dataWrapper.add_time = (TextView) convertView
					.findViewById(R.id.ad_time);
			dataWrapper.add_logo = (CircleImageView) convertView
					.findViewById(R.id.ad_logo);
			dataWrapper.ly1 = (LinearLayout) convertView
					.findViewById(R.id.ad_ly1);
			dataWrapper.add_logo.setDefaultImageResId(R.drawable.defcult);
			dataWrapper.add_logo.setErrorImageResId(R.drawable.defcult);
			convertView.setTag(dataWrapper);
		} else {
			dataWrapper = (DataWrapper) convertView.getTag();
		}
		// Tag 1 marks the checkbox as active for MyListener, which ignores clicks when the tag has
		// any other value.
		dataWrapper.box.setTag(1);
		dataWrapper.box.setOnClickListener(new MyListener(position));
		NewsMessage advertisement = list.get(position);
		Date d;
		// Dashes become slashes so the Date(String) parser accepts the text; a yyyy-MM-dd value
		// becomes yyyy/MM/dd and then shows as MM-dd.
		d = new Date(list.get(position).getAddtime().replace('-', '/'));
		String format = "MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String ctime = sdf.format(d);
		dataWrapper.add_time.setText(ctime);
		dataWrapper.line1_tv1.setText(advertisement.getTitle());
		dataWrapper.line2_tv1.setText(advertisement.getClient_name());
		// A null logo still calls setImageUrl, so a recycled row drops the previous row's image
		// and shows the default one.
		if (advertisement.getClient_logo() != null)
			dataWrapper.add_logo.setImageUrl(advertisement.getClient_logo(),
					MyImageLoader.getImageLoader(context));
		else
			dataWrapper.add_logo.setImageUrl(null, MyImageLoader.getImageLoader(context));
		if (editor) {
			// This is rewritten on every bound row, so after a toggle refresh the hint reflects
			// select_id.size().
			Message.hint.setText(Html.fromHtml("已经勾选"
					+ "<font color=\"#FF7802\">" + select_id.size() + "</font>"
					+ "项"));// 改变选中项
			dataWrapper.footer.setVisibility(View.GONE);
			dataWrapper.add_time.setVisibility(View.GONE);
			dataWrapper.box.setVisibility(View.VISIBLE);
			if (select_id.contains(advertisement.getId())) {
				dataWrapper.box.setImageResource(R.drawable.zxing_checkbox_press);
			} else {
				dataWrapper.box.setImageResource(R.drawable.zxing_checkbox);
			}
			dataWrapper.ly1.setBackgroundResource(R.drawable.view2_item);
		} else {
			dataWrapper.add_time.setVisibility(View.VISIBLE);
			dataWrapper.box.setVisibility(View.GONE);
			dataWrapper.footer.setVisibility(View.GONE);
			dataWrapper.ly1.setBackgroundResource(R.drawable.view2_item);
			// Only the row whose position matches the static Message.position is expanded; every
			// other row keeps the footer hidden and the plain background set above.
			if (Message.position == position) {
				dataWrapper.footer.setVisibility(View.VISIBLE);
				dataWrapper.footer_textview.setText(advertisement.getContents());
				dataWrapper.ly1
						.setBackgroundResource(R.drawable.view2_item_press);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Swaps in the static list from Message before redrawing.
		list = Message.mListItems;
		super.notifyDataSetChanged();
	}

	class MyListener implements View.OnClickListener {
		int position;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Unboxing the tag relies on getView having set an Integer tag on the checkbox.
			int state = (Integer) v.getTag();
			if (state == 1) {
				if (select_id.contains(list.get(position).getId())) {
					// The cast to Integer selects remove(Object), so the id itself is removed
					// rather than the element at that index.
					select_id.remove((Integer) list.get(position).getId());
					notifyDataSetChanged();
				} else {
					select_id.add(list.get(position).getId());
					notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * Selects every item by id; the caller must refresh the list for the checkboxes and the hint
	 * to update.
	 */
	public void selectall() {
		select_id.clear();
		for (int i = 0; i < list.size(); i++) {
			select_id.add(list.get(i).getId());
		}
	}

	/**
	 * Clears the selection without refreshing the view.
	 */
	public void cleanall() {
		select_id.clear();
	}
}
