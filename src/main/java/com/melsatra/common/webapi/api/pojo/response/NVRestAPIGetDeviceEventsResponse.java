/*
 * Reply listing the NVDeviceEvent records found.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;

import java.util.List;

public class NVRestAPIGetDeviceEventsResponse {
    public List<NVDeviceEvent> events;
}
