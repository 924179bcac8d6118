/*
 * Login reply with email, user ID, token and a primitive expiry.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPICreateUserTokenResponse {
    public String email;
    public Long userid;
    public long expires;
    public String token;
}
