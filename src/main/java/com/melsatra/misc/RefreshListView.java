/*
 * ListView that calls its single refresh listener only when clickRefresh is invoked. A new
 * listener replaces the old one, and null turns refresh off.
 */
package com.melsatra.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener refreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void clickRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
