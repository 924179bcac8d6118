/*
 * Request that deletes one event of one device, both given by ID; the empty constructor leaves
 * both null.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIDeleteDeviceEventRequest {
    public Long deviceID;
    public Long eventID;

    public NVRestAPIDeleteDeviceEventRequest() {
    }

    public NVRestAPIDeleteDeviceEventRequest(Long deviceID, Long eventID) {
        this.deviceID = deviceID;
        this.eventID = eventID;
    }
}
