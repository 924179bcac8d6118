/*
 * Login request made of username, password hash, device udid and locale. RestStand fills it with
 * the MD5 hash of the plain password, and the no-argument constructor leaves every field null.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.melsatra.common.webapi.pojo.client.NVClientLocale;

public class NVRestAPICreateUserTokenRequest {
    public String username;
    public String passhash;
    public String udid;
    public NVClientLocale locale;

    public NVRestAPICreateUserTokenRequest() {
    }

    public NVRestAPICreateUserTokenRequest(String username, String passhash, String udid, NVClientLocale locale) {
        this.username = username;
        this.passhash = passhash;
        this.udid = udid;
        this.locale = locale;
    }
}
