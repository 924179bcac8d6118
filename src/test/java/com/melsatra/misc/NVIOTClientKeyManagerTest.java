package com.melsatra.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melsatra.iot.common.model.user.UserToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NVIOTClientKeyManagerTest {

	@Test
	public void tokenOfARegionIsLoadedBackByANewInstance() {
		Context app = RuntimeEnvironment.getApplication();
		UserToken token = new UserToken();
		token.token = "t1";
		token.expires = 42;
		NVIOTClientKeyManager.getInstance(app, "alice", "secret").storeTokenByRegion("eu", token);

		NVIOTClientKeyManager again = NVIOTClientKeyManager.getInstance(app, "alice", "secret");
		assertEquals("t1", again.loadTokenByRegion("eu").token);
		assertEquals(42, again.loadTokenByRegion("eu").expires);
		assertNull(again.loadTokenByRegion("us"));
		assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", again.loadUserCredential().getPassword());
	}
}
