/*
 * Request that removes one device, given by ID, from the user's list.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIRemoveDeviceRequest {
    public Long deviceID;

    public NVRestAPIRemoveDeviceRequest() {
    }

    public NVRestAPIRemoveDeviceRequest(Long deviceID) {
        this.deviceID = deviceID;
    }
}
