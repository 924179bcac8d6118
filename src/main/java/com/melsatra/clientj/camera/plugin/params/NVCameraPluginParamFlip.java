/*
 * Holds the flipOn flag and converts it to and from a JSON array whose single element is that
 * flag.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamFlip extends NVCameraPluginParam {

    public boolean flipOn;

    public NVCameraPluginParamFlip() {}

    public NVCameraPluginParamFlip(boolean onOff) {
        this();
        this.flipOn = onOff;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            flipOn = root.getBoolean(0);
        }
        // Returns this so a new instance can be created and filled in one expression; with null
        // input flipOn keeps its prior value.
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(flipOn);

        return root;
    }

}
