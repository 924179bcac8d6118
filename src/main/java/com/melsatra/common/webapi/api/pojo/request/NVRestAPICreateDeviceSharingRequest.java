/*
 * Request that shares one device, by ID, with another username.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPICreateDeviceSharingRequest {
    public Long deviceID;
    public String toUsername;
}
