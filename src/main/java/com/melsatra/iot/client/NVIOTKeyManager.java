/*
 * Declares storage for a single UserCredential and for UserTokens keyed by region string, with
 * removal per region, of all tokens, or of the credential.
 */
package com.melsatra.iot.client;

import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.common.model.user.UserToken;

public interface NVIOTKeyManager {
	UserToken loadTokenByRegion(String region);
	void storeTokenByRegion(String region, UserToken token);
	void removeTokenByRegion(String region);
	UserCredential loadUserCredential();
	void storeUserCredential(UserCredential credential);
	void removeUserCredential();
	void removeAllToken();
}
