/*
 * Request naming only the device ID the upgrade message targets.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPICreateUpgradeMessageToDeviceRequest {
    public Long deviceID;
}
