/*
 * Fills a grid with one cell per PhoneBind, showing its client name and a circular logo loaded
 * through the shared image loader. Each notifyDataSetChanged replaces the constructor's list with
 * the one MainActivity's item2 holds at that moment, so code that swaps that list must notify the
 * adapter afterwards. Cells are reused through a DataWrapper stored as the view tag.
 */
package com.obvitor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyImageLoader;
import com.obvitor.bean.PhoneBind;
import com.rtk.tools.CircleImageView;
import com.renlenix.mobiletoken.activity.MainActivity;

import java.util.List;

/**
 * 已绑定应用的九宫格
 */
public class Item2Adapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<PhoneBind> list;
	private Activity activity;

	public Item2Adapter(Activity activity, List<PhoneBind> list) {
		this.activity = activity;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	/** 刷新数据：Item2 替换了列表后，重新取它现在的列表 **/
	@Override
	public void notifyDataSetChanged() {
		// If MainActivity.activity or its item2 is null, the current list is kept.
		if (MainActivity.activity != null && MainActivity.activity.item2 != null)
			list = MainActivity.activity.item2.list;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return list == null ? 0 : list.size();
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
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(R.layout.item2_gridview_item, null);
			dw.img = (CircleImageView) convertView.findViewById(R.id.item2_gridview_item_image);
			dw.tv = (TextView) convertView.findViewById(R.id.item2_gridview_item_tv);
			// The default image shows while a logo loads and again if loading fails.
			dw.img.setDefaultImageResId(R.drawable.defcult);
			dw.img.setErrorImageResId(R.drawable.defcult);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		// Every call sets both text and image, so a reused cell never keeps another position's
		// data.
		PhoneBind phoneBind = list.get(position);
		dw.tv.setText(phoneBind.getClient_name());
		dw.img.setImageUrl(phoneBind.getClient_logo(), MyImageLoader.getImageLoader(activity));
		return convertView;
	}

	/**
	 * Holds a cell's views, looked up once when the cell is inflated.
	 */
	public static class DataWrapper {
		public CircleImageView img;
		public TextView tv;
	}
}
