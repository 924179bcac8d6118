/*
 * Request that looks up a device ID from its serial number.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceIDRequest {
    public String serialNum;
}
