/*
 * Request for a sharing code for one device, given by ID.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPICreateDeviceSharingCodeRequest {
    public Long deviceID;
}
