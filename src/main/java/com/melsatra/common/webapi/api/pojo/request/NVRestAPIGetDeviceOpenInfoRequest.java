/*
 * Request for one device's open info, answered by an address and key.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceOpenInfoRequest {
    public Long deviceID;
}
