/*
 * Request that removes the push info stored for one udid.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIDeleteUserPNSInfoRequest {
    public String udid;
}
