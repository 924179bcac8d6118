/*
 * Request that turns push notifications on or off for one device.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIUpdateDevicePNSSettingRequest {
    public Long deviceID;
    public boolean enabled;
}
