/*
 * Video channel parameters, kept as a four-element array of bitrate, frame rate, width and height,
 * in the same order when read and when written.
 */
package com.melsatra.clientj.camera.media.params;

import com.melsatra.clientj.camera.media.NVCameraChannelParam;

import org.json.JSONArray;

public class NVCameraChannelParamVideo extends NVCameraChannelParam {
    public int                                          bitrate, framerate, width, height;
    
	@Override
	public NVCameraChannelParam readFromJSON(JSONArray jsonArray) {
        // A null array keeps the previous values, and a short array throws JSONException.
        if (jsonArray != null) {
        	bitrate = jsonArray.getInt(0);
        	framerate = jsonArray.getInt(1);
        	width = jsonArray.getInt(2);
        	height = jsonArray.getInt(3);
        }
        return this;
	}

	@Override
	public JSONArray writeToJSON() {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(bitrate).put(framerate).put(width).put(height);
		return jsonArray;
	}
}
