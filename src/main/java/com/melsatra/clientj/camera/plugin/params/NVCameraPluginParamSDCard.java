/*
 * Stores the sdCardOn flag and serializes it as a JSON array holding just that flag, read back
 * from index 0.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamSDCard extends NVCameraPluginParam {

    public boolean sdCardOn;

    public NVCameraPluginParamSDCard() {}

    public NVCameraPluginParamSDCard(boolean onOff) {
        this();
        this.sdCardOn = onOff;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            // With a null array nothing is read, so sdCardOn keeps its current value, false on a
            // no-argument instance.
            sdCardOn = root.getBoolean(0);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(sdCardOn);

        return root;
    }

}
