/*
 * One sharing of a device with a username, switched by enabled.
 */
package com.melsatra.common.webapi.pojo.sharing;

public class NVDeviceSharing {
    public Long sharingID;
    public Long deviceID;
    public String toUsername;
    public boolean enabled;
}
