/*
 * Declares a single operation, toUnicode, mapping one string to another.
 */
package com.melsatra.clientj.relocation.client.utils;

public interface Idn {
    String toUnicode(String string);
}
