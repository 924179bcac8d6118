/*
 * Session token with its expiry and the owning user ID.
 */
package com.melsatra.common.webapi.pojo.user;

public class NVUserToken {
    public String token;
    public long expires;
    public Long userID;
}
