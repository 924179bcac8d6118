/*
 * Checked exception holding a failure category and the server's ReturnResult beside the message;
 * WarningDialog prints all three joined by slashes and drops the last part when the message is
 * null.
 */
package com.melsatra.clientj.webapi.exception;

import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.netview.util.common.ReturnResult;

public class NVAPIException extends Exception {

    private final NVRestAPIReturnErrorCode code;
    private final ReturnResult result;

    public NVAPIException(NVRestAPIReturnErrorCode code, ReturnResult result, String message) {
        super(message);
        this.code = code;
        this.result = result;
    }

    public NVRestAPIReturnErrorCode getCode() {
        return code;
    }

    public ReturnResult getResult() {
        return result;
    }
}
