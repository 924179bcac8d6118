/*
 * Keeps the users that one camera is shared with, fetched per camera through the device sharings
 * call. It holds the sharing records plus one display map per record, and each map holds only the
 * "fname" user name. Both lists are kept in the same order, so index-based calls reach matching
 * entries.
 */
package com.melsatra.misc;

import android.content.Context;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharedCameraList {
	
	private Context window = null;
	private ArrayList<HashMap<String, Object>> cameraArrayList = null;	
	private List<NVDeviceSharing> cameraNodeList = null;

	public SharedCameraList(Context context){
		window = context;

		cameraArrayList = new ArrayList<HashMap<String, Object>>();
	}
	
	public void removeCamera(int index){
		cameraArrayList.remove(index);
		cameraNodeList.remove(index);
	}
	
	/**
	 * Removes the first match by user name from each list separately; a name found in neither list
	 * changes nothing.
	 */
	public void removeCamera(String fname){
		for(int i = 0; i < cameraNodeList.size() ; ++i){
			NVDeviceSharing node = cameraNodeList.get(i);
			if(fname.equals(node.toUsername)){
				cameraNodeList.remove(i);
				break;
			}
		}
		for(int i = 0; i < cameraArrayList.size() ; ++i)
			if(fname.equals(cameraArrayList.get(i).get("fname"))){
				cameraArrayList.remove(i);
				break;
			}
	}
	
	public NVDeviceSharing getCameraNode(int position){
	    return cameraNodeList.get(position);
	}
	
	public boolean addCamera(String fname){
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("fname", fname);
		cameraArrayList.add(map);
		return true;
	}
	
	
	/**
	 * Request exceptions propagate to the caller. A null sharings list returns false and keeps the
	 * old data.
	 */
	public boolean refreshCameraList(Long camid) throws NVAPIException{
		NVRestAPIGetDeviceSharingsRequest req = new NVRestAPIGetDeviceSharingsRequest(camid, 
				NVRestAPIGetDeviceSharingsRequest.NVGetDeviceSharingsCallVersion.v1);
		NVRestAPIGetDeviceSharingsResponse rsp = NVRestFactory.getRestClient().getDeviceSharings(req);
		List<NVDeviceSharing> ret = rsp.sharings;
		
		if(ret != null){
			cameraNodeList = ret;
			cameraArrayList.clear();
			for(int i =0; i<cameraNodeList.size();i++) {
				NVDeviceSharing node = cameraNodeList.get(i);
				// Records for other devices are removed in place, and i steps back so the shifted
				// next record is not skipped. For camid 5 and device ids [5, 7, 5], the 7 at index
				// 1 is removed, and the second 5, now at index 1, is still checked.
				if(camid.equals(node.deviceID))
				addCamera(node.toUsername);
				else
				cameraNodeList.remove(i--);
			}
			return true;
		}

		return false;
	}
	
	public ArrayList<HashMap<String, Object>> getCameraList(){
		return cameraArrayList;
	}
	
}
