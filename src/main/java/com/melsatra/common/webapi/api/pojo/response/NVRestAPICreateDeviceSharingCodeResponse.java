/*
 * Reply carrying the generated device sharing code.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPICreateDeviceSharingCodeResponse {
    public String code;
}
