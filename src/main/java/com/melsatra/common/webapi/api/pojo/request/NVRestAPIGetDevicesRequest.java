/*
 * Request for the caller's devices, either owned or shared, at version v1; ScreensTest asks for
 * shared ones to confirm that a removal emptied the list.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDevicesRequest {

    public enum NVGetDevicesCallType {
        owned, shared
    }

    public enum NVGetDevicesCallVersion {
        v1
    }

    public NVGetDevicesCallType type;
    public NVGetDevicesCallVersion version;

    public NVRestAPIGetDevicesRequest() {
    }

    public NVRestAPIGetDevicesRequest(NVGetDevicesCallType type, NVGetDevicesCallVersion version) {
        this.type = type;
        this.version = version;
    }
}
