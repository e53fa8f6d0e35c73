/*
 * Lists question titles, each prefixed with its one-based number, so position 0 shows "1.", and
 * keeps a view holder in each row's tag.
 */
package com.obvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.obvitor.bean.QuestionsAndAnswers;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends BaseAdapter {
	private List<QuestionsAndAnswers> list = new ArrayList<QuestionsAndAnswers>();
	private LayoutInflater layoutInflater;

	/**
	 * Leaves layoutInflater null, so rows can be inflated only when the two-argument constructor
	 * is used.
	 */
	public HelpAdapter() {
	}

	public HelpAdapter(Context context, List<QuestionsAndAnswers> list) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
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
		DataWrapper data = null;
		TextView textView;
		TextView number;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.help_item, null);
			textView = (TextView) convertView.findViewById(R.id.help_item_title);
			number = (TextView) convertView.findViewById(R.id.help_item_number);
			data = new DataWrapper(textView, number);
			convertView.setTag(data);
		} else {
			data = (DataWrapper) convertView.getTag();
			textView = data.textView;
			number = data.number;
		}
		// The number comes from the position, so it follows list order and not any field of
		// QuestionsAndAnswers.
		number.setText((position+1)+".");
		textView.setText(list.get(position).getTitle());
		return convertView;
	}
	 
	/**
	 * Caches the two text views so recycled rows skip findViewById.
	 */
	private final class DataWrapper {
		public TextView textView;
		public TextView number;
		
		public DataWrapper(TextView textView, TextView number) {
			this.textView = textView;
			this.number = number;
		}
	}
}
