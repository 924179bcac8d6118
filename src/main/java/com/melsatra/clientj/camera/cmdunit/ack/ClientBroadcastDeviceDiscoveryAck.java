/*
 * Reads the positional fields of a camera's discovery reply from the ack's P array, after the base
 * class has read the shared fields.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;

import org.json.JSONObject;

/**
 * A camera's answer to discovery (8), and its config-done unit (9): P is [deviceID, listenIP,
 * listenPort, version, key].
 */
public class ClientBroadcastDeviceDiscoveryAck extends BasicCMDUnitACK {

	public String deviceID;
	public String listenIP;
	public int listenPort;
	public String version;
	public String key;

	@Override
	public void readFromJSON(JSONObject jobject) {
		super.readFromJSON(jobject);
		// Without P the fields keep their defaults: null strings and port 0.
		if (P != null) {
			deviceID = P.getString(0);
			listenIP = P.getString(1);
			listenPort = P.getInt(2);
			version = P.getString(3);
			key = P.getString(4);
		}
	}
}
