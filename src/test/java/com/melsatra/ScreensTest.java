/*
 * Drives the app's screens under Robolectric against a new seeded server per test, logging in
 * before each test and stopping the server after. Each test opens an activity and waits with the
 * local await until background work settles. It then checks shown rows, dialogs, started
 * activities or server data. Deletes go through a row long-press and the confirmation dialog.
 */
package com.melsatra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.misc.SelectPopupMeum;
import com.melsatra.stubs.RestApiStub;
import com.melsatra.tcl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Server for the current test; tests read and edit its devices map directly to check or change
	 * server state.
	 */
	private RestApiStub rest;

	@Before
	public void loginAlice() throws Exception {
		// Start precedes login so the client signs in against this test's server.
		rest = RestStand.start();
		RestStand.login("alice", "alice123");
	}

	@After
	public void stop() {
		rest.stop();
	}

	/** Runs the main looper until done holds and the pool and the looper have nothing left (bounded). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The pool's active count and queue show whether background REST calls still run; the cast
		// requires getPool to return a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) NetViewApp.getPool();
		for (int i = 0; i < 250; i++) {
			shadowOf(getMainLooper()).idle();
			// All three must hold, so a test never checks while a callback from a just-finished
			// task is still queued.
			if (done.getAsBoolean() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(20);
		}
		// 250 rounds of at least 20 ms give about 5 s before failing.
		fail("timed out");
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// getChildCount covers only rows laid out, which is all rows in these short lists; each
		// row reads as name and info joined by a space.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.dname_tv)).getText() + " " + ((TextView) row.findViewById(R.id.cinfo_tv)).getText());
		}
		return rows;
	}

	private static AlertDialog longPressAndDelete(ListView list, int position) {
		// Calls the long-click listener directly with position as both position and id, then
		// confirms the newest dialog, which the listener must have shown.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void myCamerasAreListedAndOneIsRemoved() throws Exception {
		MycamActivity a = Robolectric.setupActivity(MycamActivity.class);
		await(() -> a.mycamListView.getChildCount() == 2);
		assertEquals(Arrays.asList("Front door Online", "Garden Offline"), rows(a.mycamListView));

		longPressAndDelete(a.mycamListView, 1);
		// Owner 0 on device 102 shows the removal reached the server before the list is checked.
		await(() -> rest.devices.get(102L).ownerID == 0);
		assertEquals(Arrays.asList("Front door Online"), rows(a.mycamListView));
	}

	@Test
	public void sharedCamerasAreListedAndOneIsRemoved() throws Exception {
		MyviewActivity a = Robolectric.setupActivity(MyviewActivity.class);
		await(() -> a.myviewListView.getChildCount() == 1);
		assertEquals(Arrays.asList("Hall Online"), rows(a.myviewListView));

		longPressAndDelete(a.myviewListView, 0);
		await(() -> a.myviewListView.getChildCount() == 0);
		// Asks the server directly, so the check does not rest on the screen alone.
		assertTrue(NVRestFactory.getRestClient().getDevices(new NVRestAPIGetDevicesRequest(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.shared,
				NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1)).devices.isEmpty());
	}

	@Test
	public void refusedRemovalShowsWarning() throws Exception {
		MycamActivity a = Robolectric.setupActivity(MycamActivity.class);
		await(() -> a.mycamListView.getChildCount() == 2);
		// Reassigning the owner after the list has loaded makes the server refuse the delete that
		// follows.
		rest.devices.get(102L).ownerID = 2;

		AlertDialog delete = longPressAndDelete(a.mycamListView, 1);
		// Any dialog newer than the delete confirmation is the warning.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != delete);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("BUSINESS_ERROR / ERR_NO_PERMISSION / not your device", shadowOf(warning).getMessage().toString());
		assertEquals(Arrays.asList("Front door Online"), rows(a.mycamListView));
	}

	@Test
	public void popupItemsReachTheListenerAndClose() {
		NetViewActivity a = Robolectric.setupActivity(NetViewActivity.class);
		SelectPopupMeum menu = new SelectPopupMeum(a);
		List<String> calls = new ArrayList<String>();
		menu.setItemClickListener(new SelectPopupMeum.onMeumItemClickListener() {
			public void onSettingClick() { calls.add("setting"); }
			public void onShareClick() { calls.add("share"); }
			public void onEventClick() { calls.add("event"); }
			public void onDissmis() { calls.add("dismiss"); }
		});
		// Each round reopens the menu on mycam_btn, clicks one item and expects the popup closed;
		// each item call is followed by onDissmis, making six calls.
		for (int id : new int[] {R.id.setting_tv, R.id.share_tv, R.id.event_tv}) {
			menu.show(a.findViewById(R.id.mycam_btn));
			PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(id).performClick();
			assertFalse(popup.isShowing());
		}
		assertEquals(Arrays.asList("setting", "dismiss", "share", "dismiss", "event", "dismiss"), calls);
	}

	@Test
	public void mainButtonsOpenBothScreensAndLogOut() throws Exception {
		NetViewActivity a = Robolectric.setupActivity(NetViewActivity.class);
		a.findViewById(R.id.mycam_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so each check sees only the latest
		// click.
		assertEquals(MycamActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.myview_btn).performClick();
		assertEquals(MyviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.logout_btn).performClick();
		// Logout may finish the activity only after background work, hence the wait; then the
		// splash must start and no token remain.
		await(a::isFinishing);
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(NVRestFactory.getKeyManager().loadUserToken());
	}

	@Test
	public void splashGoesOnWithAStoredCredentialAndElseLogsIn() throws Exception {
		// The credential stored by the setup login lets the splash finish at once and open the
		// main screen.
		SplashScreenActivity stored = Robolectric.setupActivity(SplashScreenActivity.class);
		assertTrue(stored.isFinishing());
		assertEquals(NetViewActivity.class.getName(), shadowOf(stored).getNextStartedActivity().getComponent().getClassName());

		// After wipeAll nothing is stored, so the splash stays on the login form.
		NVRestFactory.getKeyManager().wipeAll();
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		((EditText) splash.findViewById(R.id.username_et)).setText("alice");
		((EditText) splash.findViewById(R.id.password_et)).setText("wrong");
		splash.findViewById(R.id.login_btn).performClick();
		// A ProgressDialog is also an AlertDialog, so it is excluded in order to wait for the
		// warning itself.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		// Nothing follows the result, so the exception's message is null for a wrong password.
		assertEquals("CREDENTIAL_INVALID / ERR_USER_PW_NOT_MATCH", shadowOf(warning).getMessage().toString());
		assertFalse(splash.isFinishing());

		((EditText) splash.findViewById(R.id.password_et)).setText("alice123");
		splash.findViewById(R.id.login_btn).performClick();
		await(splash::isFinishing);
		assertEquals(NetViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
