/*
 * Request that changes the user's email and password hash.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIUpdateUserRequest {
    public String email;
    public String passhash;
}
