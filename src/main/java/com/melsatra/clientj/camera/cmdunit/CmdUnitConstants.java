/*
 * Lists the unit type codes exchanged between client and camera, and reads the type of a received
 * unit. Requests carry the type under Q and acknowledgements under A.
 */
package com.melsatra.clientj.camera.cmdunit;

import org.json.JSONObject;

public class CmdUnitConstants {
	private static final String KEY_A = "A";
	private static final String KEY_Q = "Q";

	/**
	 * client <-> camera unit types
	 */
	public static final int NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA 						= 1;
	public static final int NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA 			= 2;
	public static final int NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA 				= 3;
	/**
	 * The values do not follow the order of the lines: talk status is 5, and replay time is 4.
	 */
	public static final int NETVIEW_CT2CA_CLIENT_UPDATE_TALK_STATUS_TO_CAMERA 			= 5;
	public static final int NETVIEW_CT2CA_CAMERA_UPDATE_REPLAY_TIME_TO_CLIENT 			= 4;
	public static final int NETVIEW_CT2CA_CAMERA_UPDATE_DOWNLOAD_STATUS_TO_CLIENT 		= 10;
	public static final int NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA 			= 6;
	public static final int NETVIEW_CT2CA_CLIENT_SET_PLUGIN_INFO_TO_CAMERA 				= 7;
	public static final int NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA 			= 8;
	public static final int NETVIEW_CT2CA_CAMERA_BROADCAST_WIFICONFIG_DONE_TO_CLIENT 	= 9;

	/**
	 * Q is checked before A, so an object with both keys gives Q; with neither key the result is
	 * 0, which matches no listed code, and a null object throws.
	 */
	public static int parseUnitType(JSONObject jobject) {
		if (jobject.has(KEY_Q)) {
			return jobject.getInt(KEY_Q);
		}

		if (jobject.has(KEY_A)) {
			return jobject.getInt(KEY_A);
		}

		return 0;
	}
}
