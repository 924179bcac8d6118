/*
 * Request that starts a password reset for one username.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPICreateUserPasswordResetRequest {
    public String username;
}
