/*
 * Shows each FunctionUserSwitch as a row with a logo, a name and a switch image, and lets the user
 * flip the switch over the network. State 1 shows the off image and a no-verification note, and
 * state 2 shows the on image and a verification-required note. Any other value leaves the recycled
 * row's switch image and note text as they were. Tapping the switch stores the row in position and
 * the opposite value in state, then sends a setFunctionUserSwitch GET request built from
 * PublicClass's series number and the bound client's id and user name. On a success reply, success
 * writes state into Item2Content.list and refreshes, which reloads the list from that static
 * field.
 */
package com.obvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyImageLoader;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.obvitor.bean.FunctionUserSwitch;
import com.obvitor.bean.PhoneBind;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.renlenix.mobiletoken.activity.Item2Content;

import java.util.List;

public class ExpandFunctionAdapter extends BaseAdapter implements MyNetListener.NetListener {
	/**
	 * Mark passed with the switch request; success ignores it because this adapter sends no other
	 * request.
	 */
	private final int ONE = 1;
	/**
	 * Together with position, holds the target state of the last tapped switch; onClick and
	 * success share them, so a second tap before the reply overwrites both.
	 */
	private int state;
	private int position;
	private FunctionUserSwitch function;
	private List<FunctionUserSwitch> list;
	private LayoutInflater layoutInflater;
	private Context context;
	private PhoneBind clientForm;

	public ExpandFunctionAdapter(Item2Content item2Content, Context context,
			List<FunctionUserSwitch> list, PhoneBind clientForm) {
		this.context = context;
		this.list = list;
		this.clientForm = clientForm;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private static class ViewHolder {
		public NetworkImageView img;
		public TextView tv_up;
		public TextView tv_down;
		private ImageView state;
	}

	@Override
	public void notifyDataSetChanged() {
		list = Item2Content.list;
		super.notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.expand_function_item, null);
			viewHolder.tv_up = (TextView) convertView
					.findViewById(R.id.expand_function_item_tv_up);
			viewHolder.tv_down = (TextView) convertView
					.findViewById(R.id.expand_function_item_tv_down);
			viewHolder.img = (NetworkImageView) convertView
					.findViewById(R.id.expand_function_item_img);
			viewHolder.state = (ImageView) convertView
					.findViewById(R.id.expand_function_item_state);
			viewHolder.img.setDefaultImageResId(R.drawable.def);
			viewHolder.img.setErrorImageResId(R.drawable.def);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Stored in a field, so function refers to the row bound most recently.
		function = list.get(position);
		viewHolder.state.setOnClickListener(new MyListener(position));
		viewHolder.img.setImageUrl(list.get(position).getLogo(),
				MyImageLoader.getImageLoader(context));
		viewHolder.tv_up.setText(function.getName());
		// Reset to grey first, so a recycled row gets a defined color even when the state is
		// neither 1 nor 2.
		viewHolder.tv_down.setTextColor(context.getResources().getColor(
				R.color.bebebe));
		if (function.getState() == 1) {
			viewHolder.state.setBackgroundResource(R.drawable.off);
			viewHolder.tv_down.setText("该功能无需验证，直接使用");
			viewHolder.tv_down.setTextColor(context.getResources().getColor(
					R.color.u8c8c8c));
		} else if (function.getState() == 2) {
			viewHolder.state.setBackgroundResource(R.drawable.on);
			viewHolder.tv_down.setText("该功能需验证后，方可使用");
			viewHolder.tv_down.setTextColor(context.getResources().getColor(
					R.color.state1));
		}

		return convertView;
	}

	class MyListener implements View.OnClickListener {

		public int index;

		MyListener(int index) {
			this.index = index;

		}

		@Override
		public void onClick(View v) {
			position = index;
			// Flips 1 to 2 and 2 to 1; any other value keeps state from the previous tap, and that
			// value is what gets sent.
			if (list.get(index).getState() == 1) {
				state = 2;
			} else if (list.get(index).getState() == 2) {
				state = 1;
			}
			// Each parameter value goes through PublicClass.Encode before it is joined into the
			// query string.
			String path = PublicClass.PATH + "func="
					+ PublicClass.Encode("setFunctionUserSwitch")
					+ "&serial_number="
					+ PublicClass.Encode(PublicClass.getSeriesNumber(context))
					+ "&clientId="
					+ PublicClass.Encode(clientForm.getClient_id())
					+ "&user_name="
					+ PublicClass.Encode(clientForm.getUser_name()) + "&funcid="
					+ PublicClass.Encode(list.get(index).getFuncid())
					+ "&state="
					+ PublicClass.Encode(String.valueOf(state));
			// The reply arrives in success with mark ONE.
			MyNetListener.getString(context, Request.Method.GET,
					ExpandFunctionAdapter.this, path, ONE, null);
		}

	}

	@Override
	public boolean areAllItemsEnabled() {
		//禁止listview自动添加背景
		return false; 
	}

	@Override
	public void success(String response, int mark) {
		// A null decoded result, any reply other than success, or an exception each show the busy
		// toast and leave the stored state unchanged.
		String result = PublicClass.Decode(response);
		try {
			if (result == null) {
				CustomToast.showToast(context, context.getResources()
						.getString(R.string.busy), 1);
			} else {
				if (result.equals("success")) {
					// Writes into the static Item2Content.list, which notifyDataSetChanged then
					// assigns back to list.
					Item2Content.list.get(position).setState(state);
					notifyDataSetChanged();
				} else {
					CustomToast.showToast(context, context.getResources()
							.getString(R.string.busy), 1);
				}
			}
		} catch (Exception e) {
			CustomToast.showToast(context, context.getResources().getString(
					R.string.busy), 1);
			e.printStackTrace();
		}

	}

	/**
	 * Network errors are ignored, so the switch keeps its old state and no message is shown.
	 */
	@Override
	public void error(String response, int mark) {

	}
}
