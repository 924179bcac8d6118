/*
 * Declares loading, storing, validating and wiping of the saved credential and token, plus the
 * client locale; ScreensTest expects no token after logout and uses wipeAll to force the login
 * form.
 */
package com.melsatra.clientj.webapi;

import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;

public interface NVKeyManager {

    boolean isCredentialValid(NVUserCredential credential);

    boolean isTokenValid(NVUserToken token);

    NVUserCredential loadUserCredential();

    NVUserToken loadUserToken();

    void storeUserCredential(NVUserCredential credential);

    void storeUserToken(NVUserToken token);

    void wipeAll();

    void wipeUserToken();

    NVClientLocale getClientLocale();
}
