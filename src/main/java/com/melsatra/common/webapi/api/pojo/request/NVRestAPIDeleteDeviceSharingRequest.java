/*
 * Request that deletes one sharing, given by its ID.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIDeleteDeviceSharingRequest {
    public Long sharingID;
}
