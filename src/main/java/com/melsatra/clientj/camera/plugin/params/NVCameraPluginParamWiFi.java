/*
 * Describes one network entry (ssid, encryption type, hidden flag, password and level) and
 * round-trips it through a five-element positional JSON array, with the encryption type stored as
 * its enum ordinal. NVCameraPluginParamWiFiList builds and writes each of its entries through
 * these same two methods.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;

import org.json.JSONArray;

public class NVCameraPluginParamWiFi extends NVCameraPluginParam {

    /**
     * Ordinals are the wire values, AUTO as 0 up to WPAWPA2 as 6, so WPA2 is written as 5; the
     * constant order must stay fixed.
     */
    public enum NVCameraWiFiCryptType {
        AUTO,
        OPEN,
        WEP64,
        WEP128,
        WPA,
        WPA2,
        WPAWPA2
    }

    public String ssid;
    public NVCameraWiFiCryptType cryptType;
    public boolean hidden;
    public String password;
    public int level;

    public NVCameraPluginParamWiFi() {}

    public NVCameraPluginParamWiFi(String ssid, NVCameraWiFiCryptType cryptType, boolean hidden, String password, int level) {
        this();
        this.ssid = ssid;
        this.cryptType = cryptType;
        this.hidden = hidden;
        this.password = password;
        this.level = level;
    }

    @Override
    public NVCameraPluginParam readFromJSON(JSONArray root) {
        if(root != null) {
            ssid = root.getString(0);
            // An index below 0 or above 6 makes the values() lookup throw.
            cryptType = NVCameraWiFiCryptType.values()[root.getInt(1)];
            hidden = root.getBoolean(2);
            password = root.getString(3);
            level = root.getInt(4);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {

        JSONArray root = new JSONArray();

        root.put(ssid);
        root.put(cryptType.ordinal());
        root.put(hidden);
        root.put(password);
        root.put(level);

        return root;
    }

}
