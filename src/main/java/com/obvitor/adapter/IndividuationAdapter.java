/*
 * Backs a grid of images given as drawable resource ids and marks one position as selected.
 * getView inflates a cell once, caches its three image views in a DataWrapper tag, and reuses them
 * when the view is recycled. The select field decides which of the two indicator images each cell
 * shows. setselect stores a new position and asks the grid to redraw.
 */
package com.obvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;

public class IndividuationAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Each element is passed to setImageResource, so it must be a drawable resource id; getCount
	 * is simply its length.
	 */
	private int[] list;
	private Context context;
	/**
	 * Starts at 0, so the first cell shows as selected until setselect is called; a value outside
	 * 0..list.length-1 leaves every cell unselected.
	 */
	private int select;
	
	public IndividuationAdapter(Context c,int[] list) {
		this.list = list;
		this.layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = c;
	}
	
	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		// A null convertView means no cell is available for reuse, so one is inflated and its
		// views are looked up once; recycled cells take the cached views from the tag.
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(R.layout.individuation_gridview_item,null);
			dw.img = (ImageView)convertView.findViewById(R.id.individuation_gridview_item_image);
			dw.selecton = (ImageView)convertView.findViewById(R.id.individuation_gridview_item_selecton);
			dw.selectoff = (ImageView)convertView.findViewById(R.id.individuation_gridview_item_selectoff);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		
		dw.img.setImageResource(list[position]);
		// Exactly one of the two indicator views is visible in every cell, and both branches set
		// both views because a recycled cell may carry the other state.
		if(position == select) {
			dw.selecton.setVisibility(View.VISIBLE);
			dw.selectoff.setVisibility(View.GONE);
		} else {
			dw.selecton.setVisibility(View.GONE);
			dw.selectoff.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	
	public void setselect(int select) {
		this.select = select;
		// notifyDataSetChanged makes the grid run getView again, which is what moves the indicator
		// to the new position.
		notifyDataSetChanged();
	}
	
	public int getselect() {
		return select;
	}
	
	public static class DataWrapper {
		private ImageView img;
		private ImageView selecton;
		private ImageView selectoff;
	}
}
