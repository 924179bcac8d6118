/*
 * Generic reply holding a ReturnResult and an optional message.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.netview.util.common.ReturnResult;

public class NVRestAPICommonResultResponse {
    public ReturnResult result;
    public String message;
}
