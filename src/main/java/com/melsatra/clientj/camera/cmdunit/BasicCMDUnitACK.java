/*
 * Holds an acknowledgement unit in JSON with one-letter keys. A carries the unit type that
 * CmdUnitConstants reads, C is a ReturnResult sent as its ordinal, and P is an optional parameter
 * array. readFromJSON and writeToJSON map between the fields and the JSON object.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.netview.util.common.ReturnResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicCMDUnitACK {
	private static final String KEY_A = "A";
	private static final String KEY_V = "V";
	private static final String KEY_C = "C";
	private static final String KEY_P = "P";

	public int A = 0;
	public int V = 1;
	public ReturnResult C = ReturnResult.OK;
	public JSONArray P = null;

	public BasicCMDUnitACK() {

	}

	public void readFromJSON(JSONObject jobject) {

		// A null object, or a missing key, leaves the current value or default in place.
		if (jobject != null) {
			if (jobject.has(KEY_A)) {
				A = jobject.getInt(KEY_A);
			}

			if (jobject.has(KEY_V)) {
				V = jobject.getInt(KEY_V);
			}

			if (jobject.has(KEY_C)) {
				// The integer is used as an index into ReturnResult.values(), so a value outside
				// that range throws, and changing the enum's order changes how codes are read and
				// written.
				C = ReturnResult.values()[jobject.getInt(KEY_C)];
			}

			if (jobject.has(KEY_P)) {
				P = jobject.getJSONArray(KEY_P);
			}

		}
	}

	public JSONObject writeToJSON() {
		JSONObject jobject = new JSONObject();

		jobject.put(KEY_A, A);

		jobject.put(KEY_V, V);

		jobject.put(KEY_C, C.ordinal());

		if (P != null) {
			jobject.put(KEY_P, P);
		}

		return jobject;
	}

	/**
	 * Copies references, so both objects then share the same P array.
	 */
	protected void copyFrom(BasicCMDUnitACK ack) {
		this.A = ack.A;
		this.V = ack.V;
		this.C = ack.C;
		this.P = ack.P;
	}
}
