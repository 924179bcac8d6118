/*
 * Runs NVRestClient calls against a RestApiStub that RestStand starts before each test and stops
 * after, and RestStand.login stores the credential and token that later calls use through the key
 * manager. Requests are built by rq, which turns name and value pairs into a request class through
 * the shared object mapper. Tests depend on the stub's seeded accounts, devices and sharings, such
 * as device 101 and sharing 202, and carry on into the Android classes built on these calls: the
 * camera lists, GCMIntentService and logout.
 */
package com.melsatra.clientj.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.melsatra.GCMIntentService;
import com.melsatra.NetViewActivity;
import com.melsatra.Await;
import com.melsatra.RestStand;
import com.melsatra.SplashScreenActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.melsatra.common.webapi.api.pojo.request.*;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;
import com.melsatra.manager.NVClientKeyManager;
import com.melsatra.misc.FriendCameraList;
import com.melsatra.misc.SharedCameraList;
import com.melsatra.stubs.RestApiStub;
import com.netview.util.common.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {

	private RestApiStub rest;

	@Before
	public void start() throws Exception {
		rest = RestStand.start();
	}

	@After
	public void stop() {
		rest.stop();
	}

	/**
	 * Always the shared client from NVRestFactory, so it uses the same key manager that login
	 * fills.
	 */
	private static NVRestClient api() {
		return NVRestFactory.getRestClient();
	}

	private static NVKeyManager keys() {
		return NVRestFactory.getKeyManager();
	}

	/** A request of the given type from name, value pairs. */
	private static <T> T rq(Class<T> type, Object... kv) {
		Map<String, Object> m = new HashMap<>();
		// Pairs alternate name then value, so an odd count throws, and every name must be a
		// String.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return NVObjectMapperFactory.getObjectMapper().convertValue(m, type);
	}

	private static List<String> deviceNames(String type) throws NVAPIException {
		List<String> names = new ArrayList<>();
		// Device names come back in the server's order, which the list checks compare exactly.
		for (NVDeviceNode d : api().getDevices(rq(NVRestAPIGetDevicesRequest.class, "type", type, "version", "v1")).devices) names.add(d.deviceName);
		return names;
	}

	@Test
	public void signUpLogInReuseTheTokenAndRenewItWhenExpired() throws Exception {
		api().createUser(rq(NVRestAPICreateUserRequest.class, "username", "dave", "passhash", MD5.genMD5("dave123"), "email", "d@example.com", "locale", "en"));
		RestStand.login("dave", "dave123");
		String token = keys().loadUserToken().token;
		assertTrue(deviceNames("owned").isEmpty());
		// A second call reuses the stored token, and a new key manager sees the same one, so it
		// was saved to storage.
		assertEquals(token, keys().loadUserToken().token);
		assertEquals(token, new NVClientKeyManager(NetViewApp.app).loadUserToken().token);

		// The server forgets its tokens and the stored token is marked expired, so the next call
		// must log in again; the changed token shows that it did.
		rest.expireTokens();
		NVUserToken expired = keys().loadUserToken();
		expired.expires = System.currentTimeMillis() - 1;
		keys().storeUserToken(expired);
		assertTrue(deviceNames("shared").isEmpty());
		assertNotEquals(token, keys().loadUserToken().token);
	}

	@Test
	public void updateTheAccount() throws Exception {
		RestStand.login("alice", "alice123");
		api().updateUser(rq(NVRestAPIUpdateUserRequest.class, "email", "new@example.com", "passhash", MD5.genMD5("alice456")));
		// Logging in with the new password succeeds, and the stored credential carries the updated
		// email.
		RestStand.login("alice", "alice456");
		assertEquals("new@example.com", keys().loadUserCredential().email);
	}

	@Test
	public void resetThePasswordWithACode() throws Exception {
		assertEquals("bob@example.com", api().createUserPasswordReset(rq(NVRestAPICreateUserPasswordResetRequest.class, "username", "bob")).email);
		// The reset code is read from the stub's record of codes it issued.
		api().updateUserPasswordWithCode(rq(NVRestAPIUpdateUserPasswordWithCodeRequest.class,
				"username", "bob", "code", rest.resetCodes.get("bob"), "passhash", MD5.genMD5("bobnew")));
		RestStand.login("bob", "bobnew");
		assertEquals(2L, (long) keys().loadUserCredential().userID);
	}

	@Test
	public void addRenameListLookUpAndRemoveADevice() throws Exception {
		RestStand.login("alice", "alice123");
		api().addDevice(rq(NVRestAPIAddDeviceRequest.class, "serialNumber", "NV1000C01", "deviceName", "Porch"));
		long id = api().getDeviceID(rq(NVRestAPIGetDeviceIDRequest.class, "serialNum", "NV1000C01")).deviceID;
		// The stub gives the added device id 104.
		assertEquals(104, id);
		api().updateDevice(rq(NVRestAPIUpdateDeviceRequest.class, "deviceID", id, "deviceName", "Porch 2"));
		assertEquals(Arrays.asList("Front door", "Garden", "Porch 2"), deviceNames("owned"));
		api().removeDevice(new NVRestAPIRemoveDeviceRequest(id));
		assertEquals(Arrays.asList("Front door", "Garden"), deviceNames("owned"));
	}

	@Test
	public void readAndChangePNSAndFunctionSettings() throws Exception {
		RestStand.login("alice", "alice123");
		assertTrue(api().getDevicePNSSetting(rq(NVRestAPIGetDevicePNSSettingRequest.class, "deviceID", 101)).enabled);
		api().updateDevicePNSSetting(rq(NVRestAPIUpdateDevicePNSSettingRequest.class, "deviceID", 101, "enabled", false));
		assertFalse(api().getDevicePNSSetting(rq(NVRestAPIGetDevicePNSSettingRequest.class, "deviceID", 101)).enabled);
		// The function setting is kept as a JSON string and comes back unchanged.
		api().updateDeviceFunctionSetting(rq(NVRestAPIUpdateDeviceFunctionSettingRequest.class, "deviceID", 101, "setting", "{\"motion\":2}"));
		assertEquals("{\"motion\":2}", api().getDeviceFunctionSetting(rq(NVRestAPIGetDeviceFunctionSettingRequest.class, "deviceID", 101)).setting);
	}

	@Test
	public void shareACameraListSwitchOffDeleteAndMakeACode() throws Exception {
		RestStand.login("alice", "alice123");
		long id = api().createDeviceSharing(rq(NVRestAPICreateDeviceSharingRequest.class, "deviceID", 101, "toUsername", "bob")).sharingID;
		SharedCameraList list = new SharedCameraList(NetViewApp.app);
		// Refreshing for device 101 lists the seeded sharing first and the new one second.
		assertTrue(list.refreshCameraList(101L));
		assertEquals("carol", list.getCameraList().get(0).get("fname"));
		assertEquals("bob", list.getCameraList().get(1).get("fname"));

		api().updateDeviceSharing(rq(NVRestAPIUpdateDeviceSharingRequest.class, "sharingID", id, "enabled", false));
		api().deleteDeviceSharing(rq(NVRestAPIDeleteDeviceSharingRequest.class, "sharingID", 202));
		// Sharing 202 is deleted and the new one switched off, so one disabled row is left.
		list.refreshCameraList(101L);
		assertEquals(1, list.getCameraList().size());
		assertFalse(list.getCameraNode(0).enabled);
		// A sharing code is eight characters long.
		assertEquals(8, api().createDeviceSharingCode(rq(NVRestAPICreateDeviceSharingCodeRequest.class, "deviceID", 101)).code.length());
	}

	@Test
	public void listTheCamerasSharedWithMe() throws Exception {
		RestStand.login("alice", "alice123");
		FriendCameraList list = new FriendCameraList(NetViewApp.app);
		assertTrue(list.refreshCameraList(keys().loadUserCredential()));
		Map<String, Object> row = list.getCameraList().get(0);
		// Each row is a map with owner name, device name, online flag and camera serial number,
		// compared here as one joined string.
		assertEquals("bob Hall true NV1000B01", row.get("oname") + " " + row.get("dname") + " " + row.get("online") + " " + row.get("cameraid"));
		// Looking the camera up by "hall" gives device 103.
		assertEquals(103, list.getCameraNode("hall").deviceID);
	}

	@Test
	public void liveInfoOpenInfoMessageAndUpgrade() throws Exception {
		RestStand.login("alice", "alice123");
		NVRestAPIGetDeviceLiveinfoResponse live = api().getDeviceLiveinfo(rq(NVRestAPIGetDeviceLiveinfoRequest.class, "deviceID", 101));
		assertEquals("true 127.0.0.1:36870", live.online + " " + live.address);
		assertEquals("key101", api().getDeviceOpenInfo(rq(NVRestAPIGetDeviceOpenInfoRequest.class, "deviceID", 101)).key);
		// The message body reaches the server as given, and an upgrade request is recorded by
		// device id.
		api().createMessageToDevice(rq(NVRestAPICreateMessageToDeviceRequest.class, "deviceID", 101, "body", "{\"cmd\":\"reboot\"}"));
		assertEquals("{\"cmd\":\"reboot\"}", rest.messages.get(0).body);
		api().createUpgradeMessageToDevice(rq(NVRestAPICreateUpgradeMessageToDeviceRequest.class, "deviceID", 102));
		assertEquals(Arrays.asList(102L), rest.upgrades);
	}

	@Test
	public void clientUpdateCheck() throws Exception {
		assertEquals("2.1.0", api().getClientUpdate().version);
	}

	@Test
	public void pushRegistrationAndCleanGCM() throws Exception {
		RestStand.login("alice", "alice123");
		Intent intent = new Intent(NetViewApp.app, GCMIntentService.class).putExtra(GCMIntentService.EXTRA_REGISTRATION_ID, "reg-1");
		// handleIntent runs the service's work on the test thread, so the registration has been
		// sent and saved when it returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		// The server keeps the registration under this device's UDID, and the app keeps it under
		// "regid" in the "nvgcm" preferences until cleanGCM removes it.
		assertEquals("reg-1", rest.pnsInfos.get(NVBusinessUtilA.getUDID(NetViewApp.app)));
		SharedPreferences gcm = NetViewApp.app.getSharedPreferences("nvgcm", 0);
		assertEquals("reg-1", gcm.getString("regid", null));
		GCMIntentService.cleanGCM(NetViewApp.app);
		assertFalse(gcm.contains("regid"));
	}

	@Test
	public void logoutClearsServerAndKeysAndGoesToSplash() throws Exception {
		RestStand.login("alice", "alice123");
		String udid = NVBusinessUtilA.getUDID(NetViewApp.app);
		api().createUserPNSInfo(new NVRestAPICreateUserPNSInfoRequest(udid, "reg-1"));
		// An expiry far in the future, in epoch milliseconds, so something is stored for logout to
		// clear.
		new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(NetViewApp.app)).setCredentials("AK", "SK", "T", "9999999999999");
		NetViewActivity current = Robolectric.setupActivity(NetViewActivity.class);
		NetViewActivity main = Robolectric.setupActivity(NetViewActivity.class);

		// Waiting for the current activity to finish allows for logout completing off the test
		// thread; the second activity must be finishing too.
		NetViewApp.app.logout(current, true);
		Await.until(() -> current.isFinishing());
		assertTrue(main.isFinishing());
		// After logout the splash screen is started, the push registration is gone from the
		// server, and the stored keys and AWS credentials are empty.
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());
		assertFalse(rest.pnsInfos.containsKey(udid));
		assertNull(new NVClientKeyManager(NetViewApp.app).loadUserCredential());
		assertTrue(NVBusinessUtilA.getAWSCredentialSP(NetViewApp.app).getAll().isEmpty());
	}

	@Test
	public void errorsComeBackAsTheirCodes() throws Exception {
		// A wrong password fails the login with CREDENTIAL_INVALID.
		assertEquals(NVRestAPIReturnErrorCode.CREDENTIAL_INVALID, assertThrows(NVAPIException.class, () -> RestStand.login("alice", "wrong")).getCode());

		RestStand.login("alice", "alice123");
		NVUserToken unknown = keys().loadUserToken();
		unknown.token = "unknown";
		keys().storeUserToken(unknown);
		// An unknown token gives TOKEN_INVALID, and the client then drops its stored token.
		assertEquals(NVRestAPIReturnErrorCode.TOKEN_INVALID, assertThrows(NVAPIException.class, () -> deviceNames("owned")).getCode());
		assertNull(keys().loadUserToken());

		NVAPIException refused = assertThrows(NVAPIException.class, () -> api().addDevice(rq(NVRestAPIAddDeviceRequest.class, "serialNumber", "NV1000B01")));
		// A business error carries the server's result and message next to its code.
		assertEquals("BUSINESS_ERROR ERR_NO_PERMISSION device has an owner", refused.getCode() + " " + refused.getResult() + " " + refused.getMessage());

		// With the server stopped, a call fails with NETWORK_ERROR.
		rest.stop();
		assertEquals(NVRestAPIReturnErrorCode.NETWORK_ERROR, assertThrows(NVAPIException.class, () -> api().getClientUpdate()).getCode());
	}
}
