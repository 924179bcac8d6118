/*
 * Home screen with three buttons: two open MycamActivity and MyviewActivity, and the third logs
 * out through NetViewApp. While it lives, the instance is kept in the static mainActivity.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsatra.app.NetViewApp;
import com.melsatra.tcl.R;

public class NetViewActivity extends Activity implements View.OnClickListener {

	public static NetViewActivity mainActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.netview_activity);
		findViewById(R.id.mycam_btn).setOnClickListener(this);
		findViewById(R.id.myview_btn).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycam_btn:
			startActivity(new Intent(this, MycamActivity.class));
			break;
		case R.id.myview_btn:
			startActivity(new Intent(this, MyviewActivity.class));
			break;
		case R.id.logout_btn:
			NetViewApp.app.logout(this, true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points here, so a newer instance created
		// before this one is destroyed stays published.
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}
}
