/*
 * Confirmation dialog for removing a camera this account owns. setDialog must be called before
 * showing it: it stores the adapter, row position and NVDeviceNodeManager, and builds the message
 * from the remove string plus the device name. Delete runs an AsyncTask that calls the
 * remove-device API in the background and, on success, drops the node from the manager. Afterwards
 * the adapter is notified and the MycamActivity list is refreshed. The context is cast to
 * MycamActivity, so it must be one.
 */
package com.melsatra.misc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.melsatra.MycamActivity;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.tcl.R;

public class RemoveOwnCameraDialog extends AlertDialog.Builder{
    private static final String TAG = RemoveOwnCameraDialog.class.getSimpleName();
    
	private RemoveOwnCameraDialog selfDialog = null;
	private Context parentContext = null;
	private int position;
	private BaseAdapter baseAdapter = null;
	private NVDeviceNodeManager nodeManager;
	private NVDeviceNode cameraNode;
	


	public RemoveOwnCameraDialog(Context context) {
		super(context);
		parentContext = context;
		selfDialog = this;
		setEvents();
	}
	
	public RemoveOwnCameraDialog setDialog(BaseAdapter adapter, int pos,NVDeviceNodeManager nodeManager){
		this.baseAdapter = adapter;
		this.nodeManager = nodeManager;
		this.position = pos;
		// The node is captured here, and the background request uses this captured node's
		// deviceID.
		cameraNode = this.nodeManager.get(position);
		setMessage(parentContext.getString(R.string.remove_camera_str) + cameraNode.deviceName);
		return selfDialog;
	}
	
	
	
	public void setEvents(){	
		setPositiveButton(R.string.delete_str, new DialogInterface.OnClickListener() {	
		public void onClick(DialogInterface dialog,int which){
		   try {		
		new AsyncTask<Void, Void, Void>() {
			NVAPIException nVAPIException;
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(parentContext);
				pd.setMessage(parentContext.getString(R.string.pd_message_loading_str));	
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					NVRestFactory.getRestClient().removeDevice(new NVRestAPIRemoveDeviceRequest(cameraNode.deviceID));
					// Skipped when removeDevice throws, so the manager keeps the node if the
					// server call failed.
					nodeManager.remove(position);
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException = e;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The warning appears before the progress dialog closes. The adapter and list are
				// refreshed whether or not the call failed.
				if (nVAPIException != null) {
					new WarningDialog((MycamActivity) parentContext, nVAPIException).show();
				}
				baseAdapter.notifyDataSetChanged();
				((MycamActivity)parentContext).mycamListView.clickRefresh();
				pd.dismiss();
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
