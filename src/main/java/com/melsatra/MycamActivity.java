package com.melsatra;

import android.app.Activity;

import com.melsatra.misc.RefreshListView;

public class MycamActivity extends Activity {

	public RefreshListView mycamListView;
}
