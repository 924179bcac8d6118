/*
 * Request for the function setting string of one device ID.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceFunctionSettingRequest {
    public Long deviceID;
}
