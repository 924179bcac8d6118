/*
 * One device as the REST API lists it; NVCameraFinderIOHandler fills only serialNumber, address,
 * currentFirmware and key, leaving the rest at defaults.
 */
package com.melsatra.common.webapi.pojo.device;

public class NVDeviceNode {
    public long deviceID;
    public String serialNumber;
    public String deviceName;
    public String ownerName;
    public long ownerID;
    public String address;
    public String serverAddr;
    public String currentFirmware;
    public String key;
    public boolean online;
    public boolean sdcard;
}
