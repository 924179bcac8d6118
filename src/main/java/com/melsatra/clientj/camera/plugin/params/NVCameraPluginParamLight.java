/*
 * Carries the lightOn flag as a one-element JSON array, [true] or [false], in both directions.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamLight extends NVCameraPluginParam {

    public boolean lightOn;

    public NVCameraPluginParamLight() {}

    public NVCameraPluginParamLight(boolean onOff) {
        this();
        this.lightOn = onOff;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            // Only element 0 is read; org.json's getBoolean throws JSONException if it is missing
            // or cannot be read as a boolean, and extra elements are ignored.
            lightOn = root.getBoolean(0);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(lightOn);

        return root;
    }

}
