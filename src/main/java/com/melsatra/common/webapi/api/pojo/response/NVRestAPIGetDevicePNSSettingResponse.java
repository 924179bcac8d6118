/*
 * Reply telling whether push notifications are enabled.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetDevicePNSSettingResponse {
    public boolean enabled;
}
