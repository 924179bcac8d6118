/*
 * Carries two boolean flags, up and left, each paired with an integer degree, and serializes them
 * as a four-element positional JSON array.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamPTZ extends NVCameraPluginParam {

    public boolean up;
    public int upDegree;
    public boolean left;
    public int leftDegree;

    public NVCameraPluginParamPTZ() {}

    public NVCameraPluginParamPTZ(boolean up, int upDegree, boolean left, int leftDegree) {
        this();
        this.up = up;
        this.upDegree = upDegree;
        this.left = left;
        this.leftDegree = leftDegree;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            up = root.getBoolean(0);
            upDegree = root.getInt(1);
            left = root.getBoolean(2);
            leftDegree = root.getInt(3);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(up);
        root.put(upDegree);
        root.put(left);
        root.put(leftDegree);

        return root;
    }

}
