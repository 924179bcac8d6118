/*
 * Base for plugin parameter types that read and write themselves as JSON arrays.
 */
package com.melsatra.clientj.camera.plugin;

import org.json.JSONArray;

public abstract class NVCameraPluginParam {
	public abstract NVCameraPluginParam readFromJSON(JSONArray jsonArray);
    public abstract JSONArray writeToJSON();
}
