/*
 * Event record known only by its own ID and its device ID.
 */
package com.melsatra.common.webapi.pojo.device;

public class NVDeviceEvent {
    public Long eventID;
    public Long deviceID;
}
