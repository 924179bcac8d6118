/*
 * Keeps the cameras this account owns, fetched with the owned device call. Like FriendCameraList,
 * it holds the raw device nodes and one display map per node in the same order. Because of that
 * order, getCameraNode(int) and removeCamera(int) work on matching indices. getCameraList gives
 * the maps to a list adapter.
 */
package com.melsatra.misc;

import android.content.Context;
import android.text.TextUtils;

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

public class MycamList {
	
	private final String TAG = "Mycamlist";
	private Context window = null;
	private ArrayList<HashMap<String, Object>> cameraArrayList = null;	
	private List<NVDeviceNode> cameraNodeList = null;

	public MycamList(Context context){
		window = context;

		cameraArrayList = new ArrayList<HashMap<String, Object>>();
	}
	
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
	
	public void removeCamera(int index){
		cameraArrayList.remove(index);
		cameraNodeList.remove(index);
	}
	
	/**
	 * Returns null until a refresh has stored a node list; the position must still be in range.
	 */
	public NVDeviceNode getCameraNode(int position){
	    return cameraNodeList == null ? null : cameraNodeList.get(position);
	}
	
	/**
	 * Each row map also carries a fixed "delete" entry and the unread count; refreshCameraList
	 * always passes 0 for the count.
	 */
	public boolean addCamera(String oname, String dname, boolean online, String id, int unread, String storage){
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("icon",  R.drawable.lens_icon);
		map.put("oname", oname);
		if (online)
			map.put("online", true);
		else
			map.put("online", false);
		TextUtils.isEmpty(storage);
		map.put("dname", dname);
		map.put("cinfo", "--");
		map.put("delete", "delete");
		map.put("cameraid", id);
		map.put("unread", unread);
		cameraArrayList.add(map);
		return true;
	}
	
	
	public boolean refreshCameraList(NVUserCredential nvuc){
		NVRestAPIGetDevicesResponse respone = null;
		// If the request throws, false is returned before the rows are touched, so the old rows
		// stay.
		try{
		    NVRestAPIGetDevicesRequest request = new NVRestAPIGetDevicesRequest(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned,NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1);
		    respone = NVRestFactory.getRestClient().getDevices(request);
		}catch(NVAPIException nvae){
		    nvae.printStackTrace();
		    return false;
		}
		
        // Rows are cleared whenever the request did not throw. If the response is null, the rows
        // stay empty, cameraNodeList keeps its old value, and the method still returns true.
        while(cameraArrayList.size()>0)
        {
            cameraArrayList.remove(0);
        }
        
        if(respone != null){
            this.cameraNodeList = respone.devices;
            for(NVDeviceNode node : cameraNodeList)
                addCamera(node.ownerName, node.deviceName, node.online, node.serialNumber, 0, null);
        }
        System.out.println("setOwnCameras");


		return true;
	}

	
	public ArrayList<HashMap<String, Object>> getCameraList(){
		return cameraArrayList;
	}
	
}
