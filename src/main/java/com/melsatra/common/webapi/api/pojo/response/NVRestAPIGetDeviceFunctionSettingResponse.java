/*
 * Reply carrying one device's setting as a plain string.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetDeviceFunctionSettingResponse {
    public String setting;
}
