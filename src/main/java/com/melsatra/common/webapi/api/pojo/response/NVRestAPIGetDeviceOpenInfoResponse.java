/*
 * Reply carrying the address and key of one device.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetDeviceOpenInfoResponse {
    public String address;
    public String key;
}
