/*
 * Shows the entries of a FriendCameraList in a pull-to-refresh list through FriendCameraAdapter. A
 * refresh reloads the list on the app pool thread under its lock, copies the maps, and hands the
 * copy to the adapter on the UI thread. A long press opens a removal dialog that is given the
 * adapter, the position and the list.
 */
package com.melsatra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melsatra.adapter.FriendCameraAdapter;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.misc.FriendCameraList;
import com.melsatra.misc.RefreshListView;
import com.melsatra.misc.RemoveFriendCameraDialog;
import com.melsatra.tcl.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyviewActivity extends Activity implements RefreshListView.OnRefreshListener, AdapterView.OnItemLongClickListener {

	public RefreshListView myviewListView;
	private FriendCameraList friendCameraList;
	private FriendCameraAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myview_activity);
		friendCameraList = new FriendCameraList(this);
		adapter = new FriendCameraAdapter(this);
		myviewListView = findViewById(R.id.myview_listview);
		myviewListView.setAdapter(adapter);
		myviewListView.setOnRefreshListener(this);
		myviewListView.setOnItemLongClickListener(this);
		myviewListView.clickRefresh();
	}

	@Override
	public void onRefresh() {
		NetViewApp.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<HashMap<String, Object>> maps;
				synchronized (friendCameraList) {
					friendCameraList.refreshCameraList(NVRestFactory.getKeyManager().loadUserCredential());
					// The new ArrayList copies only the list; the maps inside are still shared
					// with friendCameraList.
					maps = new ArrayList<HashMap<String, Object>>(friendCameraList.getCameraList());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The adapter's list is replaced, not changed, and only on the UI thread,
						// so getView never reads a list that is being edited.
						adapter.mapArrayList = maps;
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new RemoveFriendCameraDialog(this).setDialog(adapter, position, friendCameraList).show();
		return true;
	}
}
