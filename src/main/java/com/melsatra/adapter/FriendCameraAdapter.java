package com.melsatra.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendCameraAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, Object>> mapArrayList = new ArrayList<HashMap<String, Object>>();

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
		return null;
	}
}
