/*
 * AWS key ID, key secret, session token and expiry.
 */
package com.melsatra.common.webapi.pojo.user;

public class NVUserAWSCredential {
    public String keyID;
    public String keySecret;
    public String token;
    public Long expires;
}
