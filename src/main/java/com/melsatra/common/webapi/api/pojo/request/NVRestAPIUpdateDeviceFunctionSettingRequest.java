/*
 * Request that replaces one device's function setting string.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIUpdateDeviceFunctionSettingRequest {
    public Long deviceID;
    public String setting;
}
