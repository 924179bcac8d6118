/*
 * Request that sets a new password hash using a reset code.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIUpdateUserPasswordWithCodeRequest {
    public String username;
    public String code;
    public String passhash;
}
