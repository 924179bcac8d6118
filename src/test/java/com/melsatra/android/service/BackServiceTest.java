/*
 * Drives BackService through the control interface its onBind returns, with a CameraStub as the
 * device whose session opens and closes the test counts. setUp makes the camera's node the
 * profile's current device and gives ShadowAudioRecord a source that blocks 20 ms per read, so
 * talking yields a steady audio stream. Each test first installs the Watched player and sends
 * MSG_START_PLAYER through play(), then waits on the player's frame list with moreFrames before
 * sending further messages. send() posts an empty message and idles the main looper, and tearDown
 * always ends the player before closing the camera.
 */
package com.melsatra.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsatra.Await;
import com.melsatra.android.media.player.CameraPlayer;
import com.melsatra.app.NVAppConfig;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.ProfileManager;
import com.melsatra.stubs.CameraStub;
import com.netview.net.packet.NetviewPacket;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {

	/**
	 * Count sessionOpened and sessionClosed calls on the camera, so tests can tell how many
	 * connections the service made and dropped.
	 */
	private final AtomicInteger opened = new AtomicInteger(), closed = new AtomicInteger();
	private CameraStub camera;
	private BackServiceControlInterf control;
	/**
	 * One instance per test: play() makes it the service's current player, and moreFrames and the
	 * recording check read its frames.
	 */
	private final Watched player = new Watched();

	/** A player whose received frames the test sees, as channel/type/timestamp/length. */
	static class Watched extends CameraPlayer {
		/**
		 * A copy-on-write list, because frames are added from the media side while the test thread
		 * reads the size and searches sublists.
		 */
		final List<String> frames = new CopyOnWriteArrayList<>();

		@Override
		public void onMediaAvaliable(NVCameraMediaFrame frame) {
			// Recorded before passing the frame on, so the list keeps arrival order.
			frames.add(key(frame));
			super.onMediaAvaliable(frame);
		}

		static String key(NVCameraMediaFrame frame) {
			// Two frames give the same key only when channel, type, timestamp and length all
			// match; a frame on channel 1 of type VIDEO at timestamp 500 with 1024 bytes gives
			// "1/VIDEO/500/1024".
			return frame.channelID + "/" + frame.mediaType + "/" + frame.timestamp + "/" + frame.data.length;
		}
	}

	@Before
	public void setUp() throws Exception {
		camera = new CameraStub("SN200", "key200", "7.0.3") {
			// Counts every connection the service opens to this camera.
			public void sessionOpened(IoSession session) { opened.incrementAndGet(); }
			public void sessionClosed(IoSession session) { closed.incrementAndGet(); }
		};
		NVDeviceNode node = new NVDeviceNode();
		node.address = camera.address();
		node.currentFirmware = camera.firmware;
		node.key = camera.key;
		// The node carries the camera's address, firmware and key, and is set before the service
		// is built.
		ProfileManager.getInstance().setCurrentDeviceNode(node);
		// a microphone giving a buffer every 20 ms
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				// Each read blocks 20 ms and then reports a full buffer, so the recorder gets
				// about 50 buffers a second.
				java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
				return size;
			}
		});
		// The service is created but never started; the test works only through the bound
		// interface.
		control = (BackServiceControlInterf) Robolectric.buildService(BackService.class).create().get().onBind(null);
	}

	@After
	public void tearDown() throws Exception {
		// Runs even when a test failed midway; the audio source is then cleared so it does not
		// carry over to the next test.
		send(BackService.MSG_END_PLAYER);
		ShadowAudioRecord.clearSource();
		camera.close();
	}

	@Test
	public void startPlayerReceivesFrames() throws Exception {
		play();
	}

	@Test
	public void recordWritesTheFramesReceivedUntilStopped() throws Exception {
		play();
		send(BackService.MSG_START_RECORD);
		moreFrames(10);
		send(BackService.MSG_END_RECORD);
		// Taking the last of the sorted files as the recording assumes the newest recording has
		// the greatest name in the root folder.
		File[] files = new File(NVAppConfig.ROOT).listFiles();
		Arrays.sort(files);
		File file = files[files.length - 1];
		long length = file.length();
		// If the length holds while five more frames arrive, recording stopped at MSG_END_RECORD.
		moreFrames(5);
		assertEquals(length, file.length());

		List<String> recorded = new ArrayList<>();
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Packets lie back to back: each is parsed from the current offset and the offset moves on
		// by that packet's full byte length, until the file ends.
		for (int at = 0; at < bytes.length; ) {
			NetviewPacket packet = NetviewPacket.parseFromBytes(Arrays.copyOfRange(bytes, at, bytes.length));
			at += packet.getAllBytes().length;
			NVCameraMediaFrame frame = new NVCameraMediaFrame();
			assertTrue(frame.decode(packet));
			recorded.add(Watched.key(frame));
		}
		assertTrue(recorded.size() > 5);
		// The recorded keys must appear as one unbroken run inside what the player received, so
		// the file holds a stretch of received frames in order, with none dropped or added.
		assertTrue(Collections.indexOfSubList(player.frames, recorded) >= 0);
	}

	@Test
	public void talkSendsAudioUntilStopped() throws Exception {
		play();
		send(BackService.MSG_START_TALK);
		// framesReceived counts what reached the camera; more than five shows talking is sending
		// audio.
		Await.until(() -> camera.framesReceived.get() > 5);
		send(BackService.MSG_END_TALK);
		// The first pause lets frames already in flight land; the count must then stay unchanged
		// over a second pause.
		Thread.sleep(200);
		int sent = camera.framesReceived.get();
		Thread.sleep(200);
		assertEquals(sent, camera.framesReceived.get());
	}

	@Test
	public void endPlayerClosesTheConnection() throws Exception {
		play();
		send(BackService.MSG_END_PLAYER);
		Await.until(() -> closed.get() == 1);
	}

	@Test
	public void messagesBeforeAnyPlayerChangeNothing() throws Exception {
		// Sends every code from MSG_START_PLAYER through MSG_END_RECORD, taking them as one
		// contiguous run of ints.
		for (int what = BackService.MSG_START_PLAYER; what <= BackService.MSG_END_RECORD; what++) {
			send(what);
		}
		Thread.sleep(300);
		// With no player ever set, no message may create one or open a connection.
		assertNull(control.getCurrentCameraPlayer());
		assertEquals(0, opened.get());
	}

	@Test
	public void newCameraPlayerTakesOverTheHandler() throws Exception {
		play();
		// newCameraPlayer makes the new player current at once, before any message.
		CameraPlayer next = control.newCameraPlayer();
		assertSame(next, control.getCurrentCameraPlayer());
		send(BackService.MSG_START_PLAYER);
		// A count of two means the new player opened its own connection next to the old one.
		Await.until(() -> opened.get() == 2);
		send(BackService.MSG_END_PLAYER);
		// Only one connection closes, and the old player still receives frames afterwards, so
		// MSG_END_PLAYER acted on the new current player only; the old player is then stopped by
		// hand.
		Await.until(() -> closed.get() == 1);
		moreFrames(5);
		player.getPlayerController().stop();
	}

	private void play() throws Exception {
		control.setCurrentCameraPlayer(player);
		send(BackService.MSG_START_PLAYER);
		// Waiting for five frames means every test starts with the stream flowing.
		moreFrames(5);
	}

	private void moreFrames(int count) throws Exception {
		// The count is taken relative to the current size, so this also works in the middle of a
		// stream.
		int before = player.frames.size();
		Await.until(() -> player.frames.size() >= before + count);
	}

	private void send(int what) {
		control.getServiceHandler().sendEmptyMessage(what);
		// Idling runs the queued handler work before send returns; work that handler starts on
		// other threads may still be running.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
