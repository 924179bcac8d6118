/*
 * Robolectric tests of the managers that call the REST API, run against the RestApiStub that
 * RestStand starts, with alice logged in before each test. They cover event paging and deletion in
 * NVDeviceEventManager, renewal of expired AWS credentials kept in the preferences from
 * NVBusinessUtilA, and polling by NVTimerRequestManager. Results arrive as messages or callbacks
 * on the main looper, so each test waits with Await.until on a list that those callbacks fill.
 */
package com.melsatra.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsatra.Await;
import com.melsatra.RestStand;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.aws.android.AmazonSharedPreferencesWrapper;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.stubs.RestApiStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestManagersTest {

	private RestApiStub rest;
	private SharedPreferences awsPrefs;

	@Before
	public void start() throws Exception {
		awsPrefs = NVBusinessUtilA.getAWSCredentialSP(NetViewApp.app);
		rest = RestStand.start();
		RestStand.login("alice", "alice123");
	}

	@After
	public void stop() {
		rest.stop();
	}

	private static List<Long> ids(List<NVDeviceEvent> events) {
		List<Long> ids = new ArrayList<>();
		for (NVDeviceEvent e : events) ids.add(e.eventID);
		return ids;
	}

	@Test
	public void eventsArePagedDeletedAndReported() throws Exception {
		List<Object> seen = new ArrayList<>();
		// Records msg.what for messages without an object and the NVAPIException code when one is
		// attached, so seen holds every message in the order it arrived.
		NVDeviceEventManager events = new NVDeviceEventManager(new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.obj == null ? msg.what : ((NVAPIException) msg.obj).getCode());
			}
		}, new AmazonClientManager(awsPrefs));
		// Each manager call posts two messages, what 18 first and then the result, so two entries
		// mark the end of reset. The first page holds the ten newest events of device 101, newest
		// first.
		events.reset(101L);
		Await.until(() -> seen.size() == 2);
		assertEquals(Arrays.asList(12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L), ids(events.getData()));
		// next continues below the oldest loaded id, 3, adding ids 2 and 1 at positions 10 and 11.
		events.next(101L);
		Await.until(() -> seen.size() == 4);
		assertEquals(Arrays.asList(2L, 1L), ids(events.getData()).subList(10, 12));

		// Copied because getData reflects the deletion afterwards, dropping from 12 to 10 entries.
		// The copy holds events 12 and 11.
		List<NVDeviceEvent> gone = new ArrayList<>(events.getData().subList(0, 2));
		events.delete(gone, 101L);
		Await.until(() -> seen.size() == 6);
		assertEquals(10, events.getData().size());
		// The stub's event list no longer holds either id, so the deletion reached the server.
		assertTrue(Collections.disjoint(ids(gone), ids(rest.events)));
		// Deleting the same events again: the stub answers 404 for an event it no longer has. The
		// manager's data stays at ten and the last message carries BUSINESS_ERROR.
		events.delete(gone, 101L);
		Await.until(() -> seen.size() == 8);
		assertEquals(10, events.getData().size());
		// The full sequence is reset 18, 20; next 18, 20; delete 18, 19; then the failed delete 18
		// followed by the error code.
		assertEquals(Arrays.asList(18, 20, 18, 20, 18, 19, 18, NVRestAPIReturnErrorCode.BUSINESS_ERROR), seen);
	}

	@Test
	public void expiredAWSCredentialIsFetchedAndKept() throws Exception {
		AmazonClientManager aws = new AmazonClientManager(awsPrefs);
		// An expiry one millisecond in the past makes the stored credentials expired, so building
		// the event manager below must fetch new ones.
		aws.setCredentials("OLD", "OLD", "OLD", String.valueOf(System.currentTimeMillis() - 1));
		new NVDeviceEventManager(new Handler(getMainLooper()), aws);
		Await.until(() -> !AmazonSharedPreferencesWrapper.areCredentialsExpired(awsPrefs));
		// The stub issues key ids as AKSTUB plus the user id, so AKSTUB1 shows that the credential
		// was fetched for alice and written to the preferences.
		assertEquals("AKSTUB1", AmazonSharedPreferencesWrapper.getCredentialsFromSharedPreferences(awsPrefs).getAWSAccessKeyId());
		// A fresh manager over the same preferences sees the renewed credentials, so they were
		// kept there and not only held in memory.
		assertTrue(new AmazonClientManager(awsPrefs).validateCredentials("alice", "10"));
	}

	@Test
	public void timerPollsACallAndCompletesOnTheMainThread() throws Exception {
		List<String> seen = new ArrayList<>();
		// Each poll asks the stub for live info on device 101. onComplete records the online flag
		// and the looper it ran on; onError records the code name with no thread tag.
		NVTimerRequestManager<NVRestAPIGetDeviceLiveinfoResponse> timer = new NVTimerRequestManager<NVRestAPIGetDeviceLiveinfoResponse>() {
			public void onPreExecute() {
			}

			public NVRestAPIGetDeviceLiveinfoResponse onRequest() throws NVAPIException {
				NVRestAPIGetDeviceLiveinfoRequest rq = new NVRestAPIGetDeviceLiveinfoRequest();
				rq.deviceID = 101L;
				return NVRestFactory.getRestClient().getDeviceLiveinfo(rq);
			}

			public void onComplete(NVRestAPIGetDeviceLiveinfoResponse obj) {
				seen.add(obj.online + (Looper.myLooper() == getMainLooper() ? "@main" : "@other"));
			}

			public void onError(NVAPIException e) {
				seen.add(e.getCode().name());
			}
		};
		// A short poll interval lets the change to the stub's device show up within Await's wait.
		timer.poll_time = 20;
		timer.runTask();
		Await.until(() -> seen.contains("true@main"));
		// Later polls read false from the same stub device object.
		rest.devices.get(101L).online = false;
		Await.until(() -> seen.contains("false@main"));
		timer.stopTimer();
		// Error entries carry no @main suffix, so this check also shows that no poll failed.
		assertTrue(seen.stream().allMatch(s -> s.endsWith("@main")));
	}
}
