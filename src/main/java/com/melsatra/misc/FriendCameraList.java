/*
 * Keeps the cameras that other users share with this account, fetched through the REST client's
 * shared device call. refreshCameraList fills two parallel lists: the raw device nodes and one
 * display map per node. Both lists keep the same order, so index i in each refers to the same
 * camera. getCameraList hands the maps to an adapter, and the index-based getter and removeCamera
 * depend on that alignment.
 */
package com.melsatra.misc;

import android.content.Context;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicesResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.tcl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendCameraList {
	
	private Context window = null;
	private ArrayList<HashMap<String, Object>> cameraArrayList = null;	
	private List<NVDeviceNode> cameraNodeList = null;

	public FriendCameraList(Context context){
		window = context;

		cameraArrayList = new ArrayList<HashMap<String, Object>>();
	}
	
	/**
	 * Returns the first node whose deviceName matches dname ignoring case, or null when no list is
	 * loaded yet or no name matches.
	 */
	public NVDeviceNode getCameraNode(String dname){
		if(cameraNodeList != null){
			for(int i = 0; i < cameraNodeList.size() ; ++i){
				if(cameraNodeList.get(i).deviceName.equalsIgnoreCase(dname)){
					return cameraNodeList.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes from both lists together so they stay aligned; index must be in range for each.
	 */
	public void removeCamera(int index){
		cameraArrayList.remove(index);
		cameraNodeList.remove(index);
	}
	
	public NVDeviceNode getCameraNode(int position){
		return cameraNodeList.get(position);
	}
	
	/**
	 * One display row: icon holds a drawable id, online a Boolean, and cinfo a "--" placeholder.
	 * Always returns true.
	 */
	public boolean addCamera(String oname, String dname, boolean online, String id){
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("icon",  R.drawable.lens_icon);		
		map.put("oname", oname);
		if (online)
			map.put("online", true);
		else
			map.put("online", false);
		map.put("dname", dname);
		map.put("cinfo", "--");
		map.put("cameraid", id);
		cameraArrayList.add(map);
		return true;
	}
	
	
	public boolean refreshCameraList(NVUserCredential nvuc){
		NVRestAPIGetDevicesResponse resp = null;
		
		try {
			NVRestAPIGetDevicesRequest request =  new NVRestAPIGetDevicesRequest(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.shared,NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1);

			resp = NVRestFactory.getRestClient().getDevices(request);
		} catch (NVAPIException e) {
			e.printStackTrace();
		}
		
		// If the request threw, resp is still null, so both lists keep their earlier contents and
		// false is returned.
		if(resp!=null){
			cameraNodeList = resp.devices;
			
			// Rows are cleared before rebuilding so every node gets exactly one map, in node
			// order.
			while(cameraArrayList.size()>0){cameraArrayList.remove(0);}
			for(int i =0; i<cameraNodeList.size();i++) {
				NVDeviceNode node = cameraNodeList.get(i);
				addCamera(node.ownerName, node.deviceName, node.online, node.serialNumber.toString());
			}
			return true;
		}

		return false;
	}
	
	public ArrayList<HashMap<String, Object>> getCameraList(){
		return cameraArrayList;
	}
	
}
