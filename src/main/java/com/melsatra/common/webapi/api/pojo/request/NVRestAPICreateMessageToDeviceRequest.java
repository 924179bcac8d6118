/*
 * Request carrying a string body addressed to one device ID.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPICreateMessageToDeviceRequest {
    public Long deviceID;
    public String body;
}
