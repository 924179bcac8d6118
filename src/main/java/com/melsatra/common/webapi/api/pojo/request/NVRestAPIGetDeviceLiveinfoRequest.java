/*
 * Request for one device's online state and address.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceLiveinfoRequest {
    public Long deviceID;
}
