/*
 * Audio channel parameters, kept as a three-element array of sample rate, sample size and channel
 * count, in the same order when read and when written.
 */
package com.melsatra.clientj.camera.media.params;

import com.melsatra.clientj.camera.media.NVCameraChannelParam;

import org.json.JSONArray;

public class NVCameraChannelParamAudio extends NVCameraChannelParam {
    public int                                          samplerate, samplesize, channels;
    
    @Override
    public NVCameraChannelParam readFromJSON(JSONArray jsonArray) {
        // A null array keeps the previous values, and a short array throws JSONException.
        if (jsonArray != null) {
        	samplerate = jsonArray.getInt(0);
        	samplesize = jsonArray.getInt(1);
        	channels = jsonArray.getInt(2);
        }
        return this;
    }

	@Override
	public JSONArray writeToJSON() {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(samplerate).put(samplesize).put(channels);
		return jsonArray;
	}
}
