/*
 * Token string with an expiry, a primitive long defaulting to 0.
 */
package com.melsatra.iot.common.model.user;

public class UserToken {

	public String token;
	public long expires;
}
