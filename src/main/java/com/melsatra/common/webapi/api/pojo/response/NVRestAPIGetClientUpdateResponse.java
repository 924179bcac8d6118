/*
 * Reply with a client version string and a URL.
 */
package com.melsatra.common.webapi.api.pojo.response;

public class NVRestAPIGetClientUpdateResponse {
    public String version;
    public String url;
}
