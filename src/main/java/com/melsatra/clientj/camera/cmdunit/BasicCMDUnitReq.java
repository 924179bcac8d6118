/*
 * Holds the request counterpart of the acknowledgement unit: Q carries the unit type, V and the
 * optional array P follow. Reading and writing follow the same keyed JSON mapping as the
 * acknowledgement.
 */
package com.melsatra.clientj.camera.cmdunit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicCMDUnitReq {
	private static final String KEY_Q = "Q";
	private static final String KEY_V = "V";
	private static final String KEY_P = "P";

	public int Q = 0;
	public int V = 1;
	public JSONArray P = null;

	public BasicCMDUnitReq() {

	}

	public void readFromJSON(JSONObject jobject) {
	
		if (jobject != null) {
			if (jobject.has(KEY_Q)) {
				Q = jobject.getInt(KEY_Q);
			}
			
			if (jobject.has(KEY_V)) {
				V = jobject.getInt(KEY_V);
			}
			
			if (jobject.has(KEY_P)) {
				P = jobject.getJSONArray(KEY_P);
			}
		}
	}

	public JSONObject writeToJSON() {
		JSONObject jobject = new JSONObject();

		jobject.put(KEY_Q, Q);

		jobject.put(KEY_V, V);
		
		// P is left out when null, so reading that JSON back leaves the reader's P as it was.
		if (P != null) {
			jobject.put(KEY_P, P);
		}
		
		return jobject;
	}
	
	/**
	 * Shares the P array instead of copying it.
	 */
	protected void copyFrom(BasicCMDUnitReq req) {
		this.Q = req.Q;
		this.V = req.V;
		this.P = req.P;
	}
}
