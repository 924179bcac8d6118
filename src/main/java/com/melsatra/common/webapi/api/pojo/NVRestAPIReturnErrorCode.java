/*
 * Failure categories an NVAPIException reports for a REST call.
 */
package com.melsatra.common.webapi.api.pojo;

public enum NVRestAPIReturnErrorCode {
    CREDENTIAL_INVALID, TOKEN_INVALID, NETWORK_ERROR, BUSINESS_ERROR
}
