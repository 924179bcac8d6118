/*
 * Builds the broadcast discovery request unit that is sent to cameras.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;

import java.util.List;

import org.json.JSONArray;

public class NVCameraConnectHelper {

	/**
	 * P holds the ids a camera must have to answer; empty (or a null filter) lets every camera answer.
	 */
	public static BasicCMDUnitReq makeBroadcastDiscovery(List<String> idFilter) {
		BasicCMDUnitReq req = new BasicCMDUnitReq();
		req.Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA;
		// The ids are copied into P in list order.
		req.P = new JSONArray(idFilter);
		return req;
	}
}
