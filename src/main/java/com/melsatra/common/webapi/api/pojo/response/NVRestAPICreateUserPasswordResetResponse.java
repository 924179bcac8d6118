/*
 * Reply carrying an email for the password reset.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPICreateUserPasswordResetResponse {
    public String email;
}
