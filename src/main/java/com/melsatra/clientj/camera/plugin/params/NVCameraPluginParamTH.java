/*
 * Holds two integers, t and h, and converts them to and from a two-element JSON array in that
 * order.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamTH extends NVCameraPluginParam {

    public int t;
    public int h;

    public NVCameraPluginParamTH() {}

    /**
     * The temperature argument goes into t and humidity into h, so arguments (22, 40) are written
     * as [22,40] and read back the same way.
     */
    public NVCameraPluginParamTH(int temperature, int humidity) {
        this();
        this.t = temperature;
        this.h = humidity;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            t = root.getInt(0);
            h = root.getInt(1);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(t);
        root.put(h);

        return root;
    }

}
