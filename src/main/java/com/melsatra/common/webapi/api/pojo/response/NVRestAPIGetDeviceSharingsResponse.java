/*
 * Reply listing the NVDeviceSharing records of one device.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;

import java.util.List;

public class NVRestAPIGetDeviceSharingsResponse {
    public List<NVDeviceSharing> sharings;
}
