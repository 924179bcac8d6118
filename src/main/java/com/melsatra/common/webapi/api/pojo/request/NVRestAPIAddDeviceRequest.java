/*
 * Public fields for a request that adds a device by serial number with a name.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIAddDeviceRequest {
    public String serialNumber;
    public String deviceName;
}
