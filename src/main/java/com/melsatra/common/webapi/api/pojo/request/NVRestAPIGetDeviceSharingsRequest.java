/*
 * Request listing the sharings of one device at an API version, where v1 is the only one; the
 * empty constructor leaves both fields null.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceSharingsRequest {

    public enum NVGetDeviceSharingsCallVersion {
        v1
    }

    public Long deviceID;
    public NVGetDeviceSharingsCallVersion version;

    public NVRestAPIGetDeviceSharingsRequest() {
    }

    public NVRestAPIGetDeviceSharingsRequest(Long deviceID, NVGetDeviceSharingsCallVersion version) {
        this.deviceID = deviceID;
        this.version = version;
    }
}
