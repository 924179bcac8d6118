/*
 * Adapts a list of maps to camera rows. Each map gives an Integer "icon" resource, a String
 * "dname" and a Boolean "online". getView hands these to the static bindRow, which MycamActivity's
 * adapter also uses. mapArrayList is public, and its owner replaces it before calling
 * notifyDataSetChanged.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsatra.misc.MycamItem;
import com.melsatra.tcl.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendCameraAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, Object>> mapArrayList = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater inflater;

	public FriendCameraAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mapArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> map = mapArrayList.get(position);
		// Each map must hold all three keys, since a missing "icon" or "online" gives null and
		// unboxing it to int or boolean throws.
		return bindRow(inflater, convertView, parent, (Integer) map.get("icon"), (String) map.get("dname"), (Boolean) map.get("online"));
	}

	/** Fills a camera_item row, held by a MycamItem: icon, name, and whether the camera is online. */
	public static View bindRow(LayoutInflater inflater, View convertView, ViewGroup parent, int icon, String dname, boolean online) {
		MycamItem item;
		// A recycled row already carries its MycamItem in the tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			// attachToRoot is false because the list view adds the row itself.
			convertView = inflater.inflate(R.layout.camera_item, parent, false);
			item = new MycamItem();
			item.iconView = convertView.findViewById(R.id.icon_iv);
			item.dnameView = convertView.findViewById(R.id.dname_tv);
			item.cinfoView = convertView.findViewById(R.id.cinfo_tv);
			convertView.setTag(item);
		} else {
			item = (MycamItem) convertView.getTag();
		}
		item.iconView.setImageResource(icon);
		item.dnameView.setText(dname);
		// Only a status string is shown, picked from two resources by the online flag.
		item.cinfoView.setText(online ? R.string.online_str : R.string.offline_str);
		return convertView;
	}
}
