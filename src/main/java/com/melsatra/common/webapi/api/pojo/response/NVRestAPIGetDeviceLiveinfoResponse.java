/*
 * Reply telling whether the device is online, and its address.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetDeviceLiveinfoResponse {
    public boolean online;
    public String address;
}
