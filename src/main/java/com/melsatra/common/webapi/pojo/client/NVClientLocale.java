/*
 * Language codes a client sends with login and registration.
 */
package com.melsatra.common.webapi.pojo.client;

public enum NVClientLocale {
    en, zh, ja, ko, de, fr, es
}
