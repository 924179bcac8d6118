/*
 * Request for an AWS credential whose type starts as /s3 unless overwritten.
 */
package com.melsatra.common.webapi.api.pojo.request;

public class NVRestAPIGetAWSCredentialRequest {
    public String type = "/s3";
}
