/*
 * Reply listing NVDeviceNode entries for an owned or shared query.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.List;

public class NVRestAPIGetDevicesResponse {
    public List<NVDeviceNode> devices;
}
