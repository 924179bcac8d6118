/*
 * Saved login made of username, password hash, email and user ID.
 */
package com.melsatra.common.webapi.pojo.user;

public class NVUserCredential {
    public String username;
    public String passhash;
    public String email;
    public Long userID;
}
