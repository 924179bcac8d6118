/*
 * Shows the user's own cameras in a pull-to-refresh list. onCreate wires the list and starts a
 * first refresh. onRefresh loads the list on the app pool thread and copies its nodes while
 * holding the MycamList lock. It then rebuilds nodeManager on the UI thread, and the inner adapter
 * reads nodeManager for every row. A long press opens a removal dialog that is given the adapter,
 * the position and nodeManager.
 */
package com.melsatra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.melsatra.adapter.FriendCameraAdapter;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.misc.MycamList;
import com.melsatra.misc.RefreshListView;
import com.melsatra.misc.RemoveOwnCameraDialog;
import com.melsatra.tcl.R;

import java.util.ArrayList;
import java.util.List;

public class MycamActivity extends Activity implements RefreshListView.OnRefreshListener, AdapterView.OnItemLongClickListener {

	public RefreshListView mycamListView;
	private MycamList mycamList;
	/**
	 * Filled only on the UI thread, where the adapter also reads it, so the refresh never edits it
	 * from the pool thread.
	 */
	private NVDeviceNodeManager nodeManager = new NVDeviceNodeManager();
	private MycamAdapter adapter = new MycamAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycam_activity);
		mycamList = new MycamList(this);
		mycamListView = findViewById(R.id.mycam_listview);
		mycamListView.setAdapter(adapter);
		mycamListView.setOnRefreshListener(this);
		mycamListView.setOnItemLongClickListener(this);
		mycamListView.clickRefresh();
	}

	@Override
	public void onRefresh() {
		NetViewApp.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final List<NVDeviceNode> nodes = new ArrayList<NVDeviceNode>();
				// The lock keeps another refresh from changing mycamList while its nodes are
				// copied; only the copy crosses to the UI thread.
				synchronized (mycamList) {
					mycamList.refreshCameraList(NVRestFactory.getKeyManager().loadUserCredential());
					for (int i = 0; i < mycamList.getCameraList().size(); i++) {
						nodes.add(mycamList.getCameraNode(i));
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing and refilling happen in one UI-thread step, so the adapter
						// never sees a half-built list between notifications.
						nodeManager.clear();
						for (NVDeviceNode node : nodes) {
							nodeManager.addAndMergeDeviceNode(node);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new RemoveOwnCameraDialog(this).setDialog(adapter, position, nodeManager).show();
		// Returning true consumes the long press, so a normal item click does not also fire.
		return true;
	}

	private class MycamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nodeManager.size();
		}

		@Override
		public Object getItem(int position) {
			return nodeManager.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NVDeviceNode node = nodeManager.get(position);
			// Rows share FriendCameraAdapter's row code, and every own camera gets the lens icon.
			return FriendCameraAdapter.bindRow(getLayoutInflater(), convertView, parent, R.drawable.lens_icon, node.deviceName, node.online);
		}
	}
}
