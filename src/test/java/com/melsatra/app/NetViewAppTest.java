/*
 * Checks the application's start-up wiring and the key manager's persistence, with the NetViewApp
 * instance being the application that Robolectric creates. The first test throws an uncaught
 * exception on a new thread and looks for it in crash.log under the files folder. The second
 * stores a credential and token through NVRestFactory's key manager, then reads them back through
 * fresh NVClientKeyManager instances, before and after wipeAll.
 */
package com.melsatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.manager.NVClientKeyManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetViewAppTest {

	@Test
	public void startJoinsTheKeyManagerAndCatchesCrashes() throws Exception {
		// Start-up has run by the time a test begins, and NetViewApp.app points at that
		// application.
		assertSame(NetViewApp.app, org.robolectric.RuntimeEnvironment.getApplication());
		assertTrue(NVRestFactory.getKeyManager() instanceof NVClientKeyManager);
		assertTrue(NVRestFactory.getRestClient() != null);

		Thread t = new Thread(() -> { throw new IllegalStateException("crash-for-test"); });
		t.start();
		// Joining makes sure the uncaught-exception handling has finished before the log is read.
		t.join();
		String log = new String(Files.readAllBytes(new File(NetViewApp.app.getFilesDir(), "crash.log").toPath()));
		assertTrue(log.contains("IllegalStateException: crash-for-test"));
	}

	@Test
	public void keysOutliveARestartUntilWiped() {
		NVUserCredential credential = new NVUserCredential();
		credential.username = "alice";
		credential.passhash = "hash";
		NVUserToken token = new NVUserToken();
		token.token = "t1";
		// Expiry is in epoch milliseconds, one minute ahead, so isTokenValid must be true.
		token.expires = System.currentTimeMillis() + 60000;
		NVRestFactory.getKeyManager().storeUserCredential(credential);
		NVRestFactory.getKeyManager().storeUserToken(token);

		// A new manager has only stored data to read, which stands in for a restart of the app.
		NVClientKeyManager restarted = new NVClientKeyManager(NetViewApp.app);
		assertEquals("alice", restarted.loadUserCredential().username);
		assertTrue(restarted.isCredentialValid(restarted.loadUserCredential()));
		assertTrue(restarted.isTokenValid(restarted.loadUserToken()));

		restarted.wipeAll();
		// After wipeAll, a further fresh instance finds neither value.
		NVClientKeyManager again = new NVClientKeyManager(NetViewApp.app);
		assertNull(again.loadUserCredential());
		assertNull(again.loadUserToken());
	}
}
