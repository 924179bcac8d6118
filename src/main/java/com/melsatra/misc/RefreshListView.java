package com.melsatra.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshListView extends ListView {

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clickRefresh() {
	}
}
