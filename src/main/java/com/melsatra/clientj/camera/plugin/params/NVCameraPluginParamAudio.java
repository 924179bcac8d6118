/*
 * Wraps one boolean, audioOn, and round-trips it through a one-element JSON array: writeToJSON on
 * true gives [true], and readFromJSON on that array sets audioOn back to true.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamAudio extends NVCameraPluginParam {

    public boolean audioOn;

    public NVCameraPluginParamAudio() {}

    public NVCameraPluginParamAudio(boolean onOff) {
        this();
        this.audioOn = onOff;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        // A null array reads nothing, so audioOn keeps its current value, but this is still
        // returned.
        if(root != null) {
            audioOn = root.getBoolean(0);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(audioOn);

        return root;
    }

}
