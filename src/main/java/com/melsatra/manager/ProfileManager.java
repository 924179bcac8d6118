/*
 * Holds process-wide state behind one lazily created instance. The state is the device node
 * currently in use and two JSON objects used as key-value stores.
 */
package com.melsatra.manager;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.json.JSONObject;

public class ProfileManager {

    private static ProfileManager instance = null;

    private NVDeviceNode currentCamera = null;
    private JSONObject KVDB = new JSONObject();
    private JSONObject sKVDB = new JSONObject();

    private ProfileManager() {
    }

    public static ProfileManager getInstance() {
        // The instance is created on the first call and reused on every later one.
        if(instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public NVDeviceNode getCurrentDeviceNode() {
        return currentCamera;
    }

    public void setCurrentDeviceNode(NVDeviceNode currentCamera) {
        this.currentCamera = currentCamera;
    }

    /**
     * Returns the live object, so changes made through it are seen by every caller.
     */
    public JSONObject getKVDB() {
        return KVDB;
    }

    public void setKVDB(JSONObject kVDB) {
        KVDB = kVDB;
    }

    public JSONObject getsKVDB() {
        return sKVDB;
    }

    public void setsKVDB(JSONObject sKVDB) {
        this.sKVDB = sKVDB;
    }

}
