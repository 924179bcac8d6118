/*
 * Prepares the server side of a UI test; start must run before login so the root property is set
 * when the client signs in.
 */
package com.melsatra;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.stubs.RestApiStub;
import com.netview.util.common.MD5;

import java.io.IOException;

/** A fresh REST stand-in from the seed for each test, with the client pointed at it. */
public class RestStand {

	public static RestApiStub start() throws IOException {
		// Each call loads the same seed into a new server, so one test's removals never reach the
		// next.
		RestApiStub rest = RestApiStub.start(0, "stubs/rest-seed.json");
		System.setProperty("nv.rest.root", rest.root());
		return rest;
	}

	public static void login(String username, String password) throws NVAPIException {
		// Sends the MD5 hash of the password, as passhash expects, with this device's UDID and the
		// en locale; a rejected login throws NVAPIException.
		NVRestFactory.getRestClient().createUserToken(new NVRestAPICreateUserTokenRequest(username, MD5.genMD5(password),
				NVBusinessUtilA.getUDID(NetViewApp.app), NVClientLocale.en));
	}
}
