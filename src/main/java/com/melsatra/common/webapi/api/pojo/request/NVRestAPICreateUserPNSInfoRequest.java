/*
 * Request pairing a client udid with a push token; the no-argument constructor leaves both null
 * for later filling.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPICreateUserPNSInfoRequest {
    public String udid;
    public String token;

    public NVRestAPICreateUserPNSInfoRequest() {
    }

    public NVRestAPICreateUserPNSInfoRequest(String udid, String token) {
        this.udid = udid;
        this.token = token;
    }
}
