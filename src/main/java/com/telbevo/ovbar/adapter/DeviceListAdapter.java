/*
 * Shows scanned devices in a list where each row is a map with the keys device_name,
 * device_address and device_RSSI. Each row renders as one text label plus a check mark for the
 * device whose address is saved in preferences under device_address. The whole list is swapped
 * through the one-argument notifyDataSetChanged, which then refreshes the view.
 */
package com.telbevo.ovbar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevo.ovbar.R;
import com.telbevo.ovbar.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> lists;
	private Context context;

	/**
	 * A null list is replaced by an empty one, so getCount never dereferences null.
	 */
	public DeviceListAdapter(ArrayList<HashMap<String, String>> lists, Context context) {

		if (lists != null) {
			this.lists = lists;
		} else {
			this.lists = new ArrayList<HashMap<String, String>>();
		}

		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Null is ignored, which keeps the previous rows and skips the refresh.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, String>> lists) {
		if (lists != null) {
			this.lists = lists;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable when the list is replaced.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		Log.e("tag", "adapter getView   "+lists.size()+"   "+lists.get(position).get("device_name")+"-"+lists.get(position).get("device_address").replace(":", ""));
		// A row is inflated only when no recycled view is given. Recycled rows carry their
		// ViewHolder as the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_device, null);
			holder = new ViewHolder();

			holder.deviceNameTv = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.iv_checked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Colons are stripped from the address. For example, name ov_bra, address
		// AA:BB:CC:DD:EE:FF and RSSI -60 give the label ov_bra-AABBCCDDEEFF(-60) with a trailing
		// space.
		String name = lists.get(position).get("device_name") + "-" + (lists.get(position).get("device_address")).replace(":", "");
		holder.deviceNameTv.setText(name + "(" + lists.get(position).get("device_RSSI") + ") ");
		Log.e("tag", "-------deviceliatadapter---------------------" + holder.deviceNameTv.getText());
		// Both branches set the visibility because a recycled row may still show the check mark
		// from another device. INVISIBLE keeps the icon's space in the row.
		if (lists.get(position).get("device_address").equals(SPUtils.get(context, "device_address", ""))) {
			holder.checkIv.setVisibility(View.VISIBLE);
		} else {
			holder.checkIv.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView deviceNameTv;
		ImageView checkIv;

	}

}
