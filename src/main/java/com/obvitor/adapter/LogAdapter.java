/*
 * Lists PhoneLog entries as a timeline grouped by day. Positions listed in integers render as a
 * date header (today, yesterday, the day before, or month-day); all other positions render the
 * entry's client name, function key, time of day and logo. Styling switches on whether isnormal is
 * "False". notifyDataSetChanged reloads both the list and the header positions from static state
 * on Log rather than from the constructor arguments, so the two stay in step.
 */
package com.obvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyImageLoader;
import com.obvitor.bean.PhoneLog;
import com.rtk.tools.CircleImageView;
import com.renlenix.mobiletoken.activity.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @説明　日志adapter
 *
 */
public class LogAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private LinkedList<PhoneLog> list;
	private Context context;
	/**
	 * Positions that show as day headers instead of entry content; getView only checks membership
	 * with contains.
	 */
	private List<Integer> integers;
	/**
	 * Both formats are created lazily on the first getView call that needs them and reused
	 * afterwards.
	 */
	private SimpleDateFormat dateformat;
	private SimpleDateFormat dateformat2;
	
	
	/**  刷新 数据**/
	@Override
	public void notifyDataSetChanged() {
		// Replaces whatever list was passed to the constructor, so Log.adapter_logs must already
		// hold the new data; the header positions are recomputed from that same list, keeping them
		// aligned with it.
		list = Log.adapter_logs;
		integers = Log.getInteger(list);
		super.notifyDataSetChanged();
	}

	
	public LogAdapter(Context context,LinkedList<PhoneLog> list,List<Integer> integers) {
		this.context = context;
		this.list = list;
		this.integers = integers;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(R.layout.log_item,null);
			dw.title_ly = (LinearLayout) convertView.findViewById(R.id.log_item_title_ly);
			dw.content_ly = (LinearLayout) convertView.findViewById(R.id.log_item_content_ly);
			dw.content_right_ly = (LinearLayout) convertView.findViewById(R.id.log_item_content_right_ly);
			dw.title = (TextView) convertView.findViewById(R.id.log_item_title);
			dw.tv1 = (TextView) convertView.findViewById(R.id.log_item_content_tv1);
			dw.tv2 = (TextView) convertView.findViewById(R.id.log_item_content_tv2);
			dw.time = (TextView) convertView.findViewById(R.id.log_item_content_time);
			dw.img = (CircleImageView) convertView.findViewById(R.id.log_item_content_img);
			dw.shaft_point = (ImageView) convertView.findViewById(R.id.log_item_shaft_point);
			// The default and error images are the same drawable, so a missing logo and a failed
			// load look alike.
			dw.img.setDefaultImageResId(R.drawable.defcult);
			dw.img.setErrorImageResId(R.drawable.defcult);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		
		PhoneLog phonelog =list.get(position);
		
		// A header row hides the content block; the entry's texts and image are still set further
		// down but stay invisible.
		if(integers.contains(position)) {
			dw.title_ly.setVisibility(View.VISIBLE);
			dw.content_ly.setVisibility(View.GONE);
			if(dateformat==null) {
				dateformat = new SimpleDateFormat("yyyy-MM-dd");
			}

			// Yesterday and the day before are computed from the current clock on every header
			// bind, so labels roll over when rows are rebound after midnight.
			Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            Date d = cal.getTime();  
            
            Calendar cal2 = Calendar.getInstance();
            cal2.add(Calendar.DATE, -2);
            Date d2 = cal2.getTime();  
			
			// Dates are compared as yyyy-MM-dd strings, so only the calendar day matters; an entry
			// more than two days old falls through to substring(5), which drops the "yyyy-" prefix
			// and leaves "MM-dd".
			if(dateformat.format(new Date()).equals(dateformat.format(Log.getData(phonelog.getLog_time())))) {
				dw.title.setText("今天");
			} else if(dateformat.format(d).equals(dateformat.format(Log.getData(phonelog.getLog_time())))) {
				dw.title.setText("昨天");
			} else if(dateformat.format(d2).equals(dateformat.format(Log.getData(phonelog.getLog_time())))) {
				dw.title.setText("前天");
			} else {
				dw.title.setText(dateformat.format(Log.getData(phonelog.getLog_time())).substring(5));
			}
			
		} else {
			dw.title_ly.setVisibility(View.GONE);
			dw.content_ly.setVisibility(View.VISIBLE);
		}
		
		// Only the exact string "False" selects the unusual styling, and any other value is
		// treated as normal; getIsnormal must not be null, because equals is called on it.
		if(phonelog.getIsnormal().equals("False")) {//不正常
			dw.content_right_ly.setBackgroundResource(R.drawable.log_unusual_bg);
			dw.shaft_point.setImageResource(R.drawable.log_un_point);
			// Both branches set background, point and all three text colors, so a recycled row
			// never keeps the previous entry's style.
			dw.tv1.setTextColor(context.getResources().getColor(R.color.white));
			dw.tv2.setTextColor(context.getResources().getColor(R.color.white));
			dw.time.setTextColor(context.getResources().getColor(R.color.white));
		} else {                 	//正常
			dw.content_right_ly.setBackgroundResource(R.drawable.log_normal_bg);
			dw.shaft_point.setImageResource(R.drawable.log_normal_point);
			dw.tv1.setTextColor(context.getResources().getColor(R.color.bebebe));
			dw.tv2.setTextColor(context.getResources().getColor(R.color.u8c8c8c));
			dw.time.setTextColor(context.getResources().getColor(R.color.bebebe));
		}
			
		dw.tv1.setText(list.get(position).getClient_name());
		dw.tv2.setText(list.get(position).getFunckey());
		if(dateformat2 ==null) {
			dateformat2 = new SimpleDateFormat("HH:mm:ss");
		}
		// The same log_time string is parsed again through Log.getData for the HH:mm:ss display.
		dw.time.setText(dateformat2.format(Log.getData(phonelog.getLog_time())));
		
		//加载图片使用   Volley请求网络图片
		if (list.get(position).getClient_logo() != null) {
			dw.img.setImageUrl(list.get(position).getClient_logo(),MyImageLoader.getImageLoader(context));
        } else {
			dw.img.setImageUrl(null, MyImageLoader.getImageLoader(context));
		}
		return convertView;
	}
	
	public static class DataWrapper {
		public LinearLayout title_ly;
		public LinearLayout content_ly;
		public LinearLayout content_right_ly;
		public TextView title;
		public TextView tv1;
		public TextView tv2;
		public TextView time;
		public ImageView shaft_point;
		public CircleImageView img;
		
	}
	
	/**
	 * 判断是否是同一天
	 */
	public static boolean isTheSameDay(Date date1,Date date2) {
		// Two Calendar instances in the default time zone compare year, month and day of month,
		// ignoring time of day; for example 00:01 and 23:59 on one date give true.
		Calendar cal1 = Calendar.getInstance();  
	    Calendar cal2 = Calendar.getInstance();  
	    cal1.setTime(date1);  
	    cal2.setTime(date2);  
	    return      cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)  
	            && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)  
	            && cal1.get(Calendar.DATE)==cal2.get(Calendar.DATE);  
	}
	
	
}
