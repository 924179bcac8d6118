/*
 * Reply carrying the ID of the new user.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPICreateUserResponse {
    public Long userid;
}
