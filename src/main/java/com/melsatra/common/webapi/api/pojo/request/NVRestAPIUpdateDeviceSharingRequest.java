/*
 * Request that enables or disables one existing sharing.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIUpdateDeviceSharingRequest {
    public Long sharingID;
    public boolean enabled;
}
