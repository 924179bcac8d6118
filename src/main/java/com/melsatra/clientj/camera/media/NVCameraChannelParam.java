/*
 * Base for channel parameter types that read and write themselves as JSON arrays.
 */
package com.melsatra.clientj.camera.media;

import org.json.JSONArray;

public abstract class NVCameraChannelParam {
	public abstract NVCameraChannelParam readFromJSON(JSONArray jsonArray);
    public abstract JSONArray writeToJSON();
}
