/*
 * Confirmation dialog for removing a camera that another user shares with this account. The caller
 * must call setDialog with the adapter, row position and FriendCameraList before showing it,
 * because that sets the node and the message. Pressing delete runs an AsyncTask that calls the
 * remove-device API off the main thread. The list, the adapter and MyviewActivity are then updated
 * on the main thread. The context is cast to MyviewActivity, so it must be one.
 */
package com.melsatra.misc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.melsatra.MyviewActivity;
import com.melsatra.adapter.FriendCameraAdapter;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.tcl.R;

// 移除被分享的好友摄像头
public class RemoveFriendCameraDialog extends AlertDialog.Builder{
	private RemoveFriendCameraDialog selfDialog = null;
	private Context parentContext = null;
	private int position;
	private BaseAdapter baseAdapter = null;
	private FriendCameraList cameraList = null;
	private  NVDeviceNode cameraNode = null;
	


	public RemoveFriendCameraDialog(Context context) {
		super(context);
		parentContext = context;
		selfDialog = this;
		setTitle(R.string.remove_camera_str);
		setEvents();
	}
	
	/**
	 * Reads the node at pos at once and shows its device name as the message; returns this builder
	 * for chaining.
	 */
	public RemoveFriendCameraDialog setDialog(BaseAdapter adapter, int pos,
			FriendCameraList list){
		this.baseAdapter = adapter;
		this.cameraList = list;
		this.position = pos;
		cameraNode = cameraList.getCameraNode(position);
		setMessage(cameraNode.deviceName);
		return selfDialog;
	}
	
	
	
	public void setEvents(){	
		setPositiveButton(R.string.delete_str,new DialogInterface.OnClickListener() {	
		public void onClick(DialogInterface dialog,int which){
		   try {		
		new AsyncTask<Void, Void, Void>() {
			NVAPIException nVAPIException;
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(parentContext);
				pd.setMessage(parentContext.getString(R.string.pd_message_loading_str));	
				// The progress dialog cannot be cancelled, so the user waits until the request
				// finishes.
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					NVRestFactory.getRestClient().removeDevice(new NVRestAPIRemoveDeviceRequest(cameraNode.deviceID));
					// Runs only if removeDevice did not throw, so the row is dropped only after
					// the server accepted the removal.
					cameraList.removeCamera(position);
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException = e;
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Only the next statement depends on this check; the adapter is notified and the
				// view refreshed on failure too.
				if (nVAPIException == null)
				((FriendCameraAdapter) baseAdapter).mapArrayList
						.remove(position);
				baseAdapter.notifyDataSetChanged();
				
				((MyviewActivity)parentContext).myviewListView.clickRefresh();
				pd.dismiss();
				if (nVAPIException != null) {
					new WarningDialog((MyviewActivity) parentContext, nVAPIException)
							.show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	    } catch (Exception e) {
		e.printStackTrace();
        }
	} });	
			setNegativeButton(R.string.cancel_str,new DialogInterface.OnClickListener() {													
					public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}

}
