/*
 * Reply carrying the ID of the newly created sharing.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPICreateDeviceSharingResponse {
    public Long sharingID;
}
