/*
 * Request that renames one device, given by ID.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIUpdateDeviceRequest {
    public Long deviceID;
    public String deviceName;
}
