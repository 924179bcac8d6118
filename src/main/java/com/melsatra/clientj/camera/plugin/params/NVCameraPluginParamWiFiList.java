/*
 * Holds a list of network entries and serializes it as a JSON array of nested arrays, handing each
 * element to NVCameraPluginParamWiFi for its own five-element form.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NVCameraPluginParamWiFiList extends NVCameraPluginParam {

    public List<NVCameraPluginParamWiFi> wifiList;

    public NVCameraPluginParamWiFiList() {}

    public NVCameraPluginParamWiFiList(List<NVCameraPluginParamWiFi> wifiList) {
        this();
        this.wifiList = wifiList;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        // The list is replaced before the null check, so a null root yields an empty list instead
        // of keeping earlier entries.
        wifiList = new ArrayList<>();
        if(root != null) {
            for(int i = 0; i < root.length(); i++) {
                // The cast holds because readFromJSON returns the same instance it was called on;
                // two nested arrays in root give a two-entry list.
                wifiList.add((NVCameraPluginParamWiFi)new NVCameraPluginParamWiFi().readFromJSON(root.getJSONArray(i)));
            }
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        // A null list writes an empty array rather than failing.
        if(wifiList != null) {
            for(NVCameraPluginParamWiFi w : wifiList) {
                root.put(w.writeToJSON());
            }
        }

        return root;
    }

}
