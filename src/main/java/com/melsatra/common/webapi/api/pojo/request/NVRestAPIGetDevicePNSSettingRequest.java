/*
 * Request asking whether push notifications are enabled for one device.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDevicePNSSettingRequest {
    public Long deviceID;
}
