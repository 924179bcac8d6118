/*
 * Reply wrapping a single NVUserAWSCredential.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

public class NVRestAPIGetAWSCredentialResponse {
    public NVUserAWSCredential awsCredential;
}
