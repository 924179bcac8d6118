/*
 * Keeps the key manager and REST client in static fields shared by all callers; init must run
 * first, since both getters return null until it does, and each later init call replaces both.
 */
package com.melsatra.clientj.webapi;

import com.melsatra.clientj.webapi.httpclient.NVHTTPRestClient;

public class NVRestFactory {

    public static void init(NVKeyManager km, String ucid, String udid) {
        keyManager = km;
        UCID = ucid;

        UDID = udid;

        // UCID and UDID are used only here, passed with the key manager into the client
        // constructor.
        restClient = new NVHTTPRestClient(UCID, UDID, km);
    }

    public static NVKeyManager getKeyManager() {
        return keyManager;
    }

    public static NVRestClient getRestClient() {
        return restClient;
    }

    private static NVRestClient restClient;
    private static NVKeyManager keyManager;

    private static String UCID;
    private static String UDID;

}
