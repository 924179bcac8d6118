/*
 * Request to register a user with username, password hash, email and locale.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.melsatra.common.webapi.pojo.client.NVClientLocale;

public class NVRestAPICreateUserRequest {
    public String username;
    public String passhash;
    public String email;
    public NVClientLocale locale;
}
