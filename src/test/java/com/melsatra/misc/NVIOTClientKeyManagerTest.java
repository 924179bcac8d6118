/*
 * Tests NVIOTClientKeyManager's storage of tokens per user and per region, together with the
 * stored user credential. Instances come from getInstance with the app context, a username and a
 * password. A token stored through one instance must load through another instance for the same
 * user. It must also survive a reset of ProfileManager's store followed by NetViewApp.onCreate,
 * and stay apart from another user's tokens.
 */
package com.melsatra.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.melsatra.app.NetViewApp;
import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.common.model.user.UserToken;
import com.melsatra.manager.ProfileManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NVIOTClientKeyManagerTest {

	@Test
	public void tokenOfARegionIsLoadedBackByANewInstanceAndOutlivesARestart() {
		Context app = RuntimeEnvironment.getApplication();
		NVIOTClientKeyManager.getInstance(app, "alice", "secret").storeTokenByRegion("eu", token("t1"));

		// A second getInstance call for the same user must read what the first one stored.
		NVIOTClientKeyManager again = NVIOTClientKeyManager.getInstance(app, "alice", "secret");
		assertEquals("t1", again.loadTokenByRegion("eu").token);
		assertEquals(42, again.loadTokenByRegion("eu").expires);
		assertNull(again.loadTokenByRegion("us"));
		// The credential's password is the fixed hex value asserted here, not the plain text given
		// to getInstance.
		assertEquals("5eb65d433a752f20d1da4eb86c784c8a", again.loadUserCredential().getPassword());

		// A new process holds nothing in memory until the app starts.
		ProfileManager.getInstance().setsKVDB(new JSONObject());
		((NetViewApp) app).onCreate();
		// After the reset and onCreate, storing a token for another region must leave the eu token
		// readable through the instance taken before the reset.
		NVIOTClientKeyManager.getInstance(app, "alice", "secret").storeTokenByRegion("us", token("t2"));
		assertEquals("t1", again.loadTokenByRegion("eu").token);
	}

	@Test
	public void removalsDropTheTokensAndTheCredentialOfThisUserOnly() {
		Context app = RuntimeEnvironment.getApplication();
		NVIOTClientKeyManager bob = NVIOTClientKeyManager.getInstance(app, "bob", "secret");
		bob.storeTokenByRegion("eu", token("b1"));
		NVIOTClientKeyManager alice = NVIOTClientKeyManager.getInstance(app, "alice", "secret");
		alice.storeTokenByRegion("eu", token("a1"));
		alice.storeTokenByRegion("us", token("a2"));

		// Removing one region leaves alice's other region in place. removeAllToken then clears
		// alice's tokens, while bob's eu token, stored under the same region name, stays.
		alice.removeTokenByRegion("eu");
		assertNull(alice.loadTokenByRegion("eu"));
		assertEquals("a2", alice.loadTokenByRegion("us").token);
		alice.removeAllToken();
		assertNull(alice.loadTokenByRegion("us"));
		assertEquals("b1", bob.loadTokenByRegion("eu").token);

		UserCredential credential = new UserCredential();
		alice.storeUserCredential(credential);
		assertSame(credential, alice.loadUserCredential());
		alice.removeUserCredential();
		// After removeUserCredential the load returns some other object, not the one stored; the
		// test does not require null.
		assertNotSame(credential, alice.loadUserCredential());
	}

	/**
	 * Every token gets expires 42, so loads can be checked for a field besides the token string.
	 */
	private static UserToken token(String value) {
		UserToken token = new UserToken();
		token.token = value;
		token.expires = 42;
		return token;
	}
}
