/*
 * Query for one device's events with a sort order, a from value, a limit and an API version, v1
 * being the only one. Every field is boxed or an enum, so any may be left null. The constants are
 * lowercase, so wherever the enums are written by name they read asc, desc and v1.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetDeviceEventsRequest {

    public enum NVGetDeviceEventsCallOrder {
        asc, desc
    }

    public enum NVGetDeviceEventsCallVersion {
        v1
    }

    public Long deviceID;
    public NVGetDeviceEventsCallOrder order;
    public Long from;
    public Long limit;
    public NVGetDeviceEventsCallVersion version;

    public NVRestAPIGetDeviceEventsRequest() {
    }

    public NVRestAPIGetDeviceEventsRequest(Long deviceID, NVGetDeviceEventsCallOrder order, Long from, Long limit, NVGetDeviceEventsCallVersion version) {
        this.deviceID = deviceID;
        this.order = order;
        this.from = from;
        this.limit = limit;
        this.version = version;
    }
}
