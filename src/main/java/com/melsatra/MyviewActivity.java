package com.melsatra;

import android.app.Activity;

import com.melsatra.misc.RefreshListView;

public class MyviewActivity extends Activity {

	public RefreshListView myviewListView;
}
