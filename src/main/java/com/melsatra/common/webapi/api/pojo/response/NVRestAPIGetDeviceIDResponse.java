/*
 * Reply carrying the device ID found for a serial number.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetDeviceIDResponse {
    public Long deviceID;
}
