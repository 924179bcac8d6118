/*
 * Carries one lullaby choice, encoded in JSON as a one-element array holding the enum constant's
 * ordinal, so SONG2 is written as [1] and reads back as SONG2.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamLullaby extends NVCameraPluginParam {

    /**
     * Declaration order is the wire encoding; inserting or reordering constants changes what
     * stored numbers mean.
     */
    public enum NVCameraPluginLullabyName {
        SONG1,
        SONG2,
        SONG3
    }

    public NVCameraPluginLullabyName name;

    public NVCameraPluginParamLullaby() {}

    public NVCameraPluginParamLullaby(NVCameraPluginLullabyName name) {
        this();
        this.name = name;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            // An index outside 0 to 2 makes the values() lookup throw
            // ArrayIndexOutOfBoundsException.
            name = NVCameraPluginLullabyName.values()[root.getInt(0)];
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(name.ordinal());

        return root;
    }

}
