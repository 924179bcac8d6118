/*
 * Runs the camera client against CameraStub over loopback: discovery and config listening through
 * the factory's finder, and a full controller session through its controller. Every callback
 * becomes one line in the Events queue, and Events.await discards lines until one starts with the
 * wanted prefix, failing after 10 s without one, so each test states the order of events it
 * expects. workTheCamera runs one script for both controller versions, which the factory picks
 * from the node's firmware: 7.0.3 gives V3 and 6.2.1 gives V1.
 */
package com.melsatra.clientj.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsatra.Await;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf.NVStreamCounterResultFormat;
import com.melsatra.clientj.camera.control.impl.v1.NVCameraControllerV1;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraFinderV3;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.stubs.CameraStub;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {

	private CameraStub camera;

	@BeforeClass
	public static void discoveryOnLoopback() {
		// Set once for the whole class, so discovery in every test goes to 127.0.0.1.
		System.setProperty("nv.discovery.address", "127.0.0.1");
	}

	@After
	public void closeCamera() {
		camera.close();
	}

	@Test
	public void searchFindsTheCameraUnlessTheFilterLeavesItOut() throws Exception {
		// answerDiscovery makes this camera reply to searches; the config test's camera does not.
		camera = new CameraStub("SN100", "key100", "7.0.3").answerDiscovery();
		Events all = new Events(), filtered = new Events();
		NVCameraFinderInterf search = NVCameraControlFactory.getCameraFinder(all);
		search.startSearch(6, null);
		// A second search, filtered to a serial number the camera doesn't have, runs alongside the
		// first and must end with no device.
		NVCameraControlFactory.getCameraFinder(filtered).startSearch(6, Arrays.asList("SN999"));
		all.await("start");
		all.await("found");
		NVDeviceNode node = all.nodes.get(0);
		assertEquals(Arrays.asList("SN100", camera.address(), "7.0.3", "key100"),
				Arrays.asList(node.serialNumber, node.address, node.currentFirmware, node.key));
		all.await("end");
		// Reads the finder's private socket by reflection to see that ending the search closed it.
		Field socket = NVCameraFinderV3.class.getDeclaredField("udpSocket");
		socket.setAccessible(true);
		assertTrue("the search's socket is closed", ((DatagramSocket) socket.get(search)).isClosed());
		filtered.await("end");
		assertTrue(filtered.nodes.isEmpty());
	}

	@Test
	public void configDoneIsAFoundDevice() throws Exception {
		camera = new CameraStub("SN101", "key101", "7.0.3");
		Events events = new Events();
		NVCameraFinderInterf finder = NVCameraControlFactory.getCameraFinder(events);
		finder.startListenOnConfig(30);
		events.await("start");
		// The camera announcing a finished config must show up as a found device with its own
		// serial number and address.
		camera.sendConfigDone();
		events.await("found");
		assertEquals("SN101", events.nodes.get(0).serialNumber);
		assertEquals(camera.address(), events.nodes.get(0).address);
		finder.stop();
		events.await("end");
	}

	@Test
	public void v3ControllerWorksTheCamera() throws Exception {
		workTheCamera(new CameraStub("SN102", "key102", "7.0.3"), NVCameraControllerV3.class);
	}

	@Test
	public void romBelow7IsServedByV1TheSameWay() throws Exception {
		workTheCamera(new CameraStub("SN103", "key103", "6.2.1"), NVCameraControllerV1.class);
	}

	@Test
	public void wrongKeyGivesAnError() throws Exception {
		camera = new CameraStub("SN104", "key104", "7.0.3");
		Events events = new Events();
		NVCameraControllerInterf controller = NVCameraControlFactory.getCameraController(events, node("wrong"));
		// connectConfig still returns true with a wrong key; the failure comes later as the
		// callback, and it must be the very next event, not an established connection.
		assertTrue(controller.connectConfig());
		assertEquals("error", events.queue.poll(10, TimeUnit.SECONDS));
		controller.closeConnection();
	}

	private void workTheCamera(CameraStub cameraStub, Class<?> controllerClass) throws Exception {
		camera = cameraStub;
		Events events = new Events();
		NVCameraControllerInterf controller = NVCameraControlFactory.getCameraController(events, node(camera.key));
		// The factory picks the controller class from the node's firmware.
		assertEquals(controllerClass, controller.getClass());
		assertTrue(controller.connectConfig());
		events.await("established " + NVCameraConnectionType.TCP_LAN);

		controller.readChannels();
		// Plugins can be read by type, with null ids, or by id, with null types; a light's
		// parameter prints as a JSON array such as "[false]".
		controller.readPlugins(null, Arrays.asList(NVCameraPluginInfo.NVCameraPluginType.LIGHT));
		events.await("plugin LIGHT [false]");
		assertEquals("[VIDEO, AUDIO]", types(controller.getCurrentChannelInfos()));
		controller.writePluginInfo(new NVCameraPluginInfo(3, new NVCameraPluginParamLight(true)));
		// Reading plugin 3 back by id shows the write switched the light on.
		controller.readPlugins(Arrays.asList(3), null);
		events.await("plugin LIGHT [true]");

		controller.setCounter(4096, NVStreamCounterResultFormat.TOTAL_RATE, true, true, true);
		Map<NVMediaChannelMediaType, Integer> media = new TreeMap<>();
		media.put(NVMediaChannelMediaType.VIDEO, 1024);
		media.put(NVMediaChannelMediaType.AUDIO, 160);
		// connectMedia takes a value per media type; the selection callback must list video and
		// then audio, and frames of both types must arrive.
		assertTrue(controller.connectMedia(16, media, null, null));
		events.await("selected [VIDEO, AUDIO]");
		Await.until(() -> events.frames.containsAll(media.keySet()));
		// With the first counter settings, the report carries both Uplink and Downlink.
		String counter = events.await("counter");
		assertTrue(counter, counter.contains("Uplink: ") && counter.contains("Downlink: "));

		// onChannelSelected clears the frame list, so after the audio-only selection any frame
		// that arrives must be audio.
		controller.changeChannel(Collections.singletonMap(NVMediaChannelMediaType.AUDIO, 160), null, null);
		events.await("selected [AUDIO]");
		Await.until(() -> events.frames.size() > 5);
		assertEquals(Collections.singleton(NVMediaChannelMediaType.AUDIO), new HashSet<>(events.frames));

		// A counter set again counts from nothing: 400 bytes before it don't bring its report forward.
		NVCameraMediaFrame up = new NVCameraMediaFrame(2, NVMediaChannelMediaType.AUDIO, 1L, new byte[400]);
		// With Downlink off, a report appears as a line starting "counter Uplink"; the first write
		// stays under 4096, and the reset to 800 starts from zero.
		controller.setCounter(4096, NVStreamCounterResultFormat.TOTAL_RATE, true, false, true);
		controller.writeMediaFrame(up);
		controller.setCounter(800, NVStreamCounterResultFormat.TOTAL_RATE, true, false, true);
		controller.writeMediaFrame(up);
		// Streaming the queue sees lines not yet taken by await; after the reset one 400-byte
		// write stays under 800 and gives no report, while the second reaches 800 and does.
		assertFalse(events.queue.stream().anyMatch(e -> e.startsWith("counter Uplink") && !e.contains("Downlink")));
		controller.writeMediaFrame(up);
		assertTrue(events.queue.stream().anyMatch(e -> e.startsWith("counter Uplink") && !e.contains("Downlink")));
		// All three uplinked frames must reach the camera before the connection is closed.
		Await.until(() -> camera.framesReceived.get() == 3);
		controller.closeConnection();
		events.await("lost");

		// The same controller can connect again after closeConnection.
		assertTrue(controller.connectConfig());
		events.await("established " + NVCameraConnectionType.TCP_LAN);
		controller.closeConnection();
		events.await("lost");
	}

	private NVDeviceNode node(String key) {
		NVDeviceNode node = new NVDeviceNode();
		node.serialNumber = camera.id;
		node.address = camera.address();
		node.currentFirmware = camera.firmware;
		node.key = key;
		return node;
	}

	/**
	 * Builds the same "[VIDEO, AUDIO]" form as List.toString, in channel order, so the strings can
	 * be matched against queued events.
	 */
	private static String types(List<NVCameraChannelInfo> channels) {
		StringBuilder types = new StringBuilder();
		for (NVCameraChannelInfo channel : channels) {
			types.append(types.length() == 0 ? "" : ", ").append(channel.mediaType);
		}
		return "[" + types + "]";
	}

	/** Every callback as one line in a queue; media frames as their types since the last selection. */
	private static class Events implements NVCameraFinderCallbackInterf, NVCameraControlCallbackInterf {
		/**
		 * Each callback adds one line here; await takes lines off in order and drops those that
		 * don't match.
		 */
		final BlockingQueue<String> queue = new LinkedBlockingQueue<>();
		/**
		 * Found devices, in the order the finder reported them.
		 */
		final List<NVDeviceNode> nodes = new CopyOnWriteArrayList<>();
		/**
		 * Only media types are kept, because frames arrive too often to go into the event queue.
		 */
		final List<NVMediaChannelMediaType> frames = new CopyOnWriteArrayList<>();

		String await(String prefix) throws InterruptedException {
			String event;
			do {
				// Polling waits up to 10 s for each line, so a missing event fails after that long
				// instead of hanging.
				event = queue.poll(10, TimeUnit.SECONDS);
				assertNotNull("no " + prefix, event);
			} while (!event.startsWith(prefix));
			return event;
		}

		public void onSearchStart() { queue.add("start"); }
		public void onSearchEnd() { queue.add("end"); }
		public void onDeviceFound(NVDeviceNode node) { nodes.add(node); queue.add("found"); }
		public void onConnectionEstablished(NVCameraConnectionType type) { queue.add("established " + type); }
		public void onErrorHappend() { queue.add("error"); }
		public void onConnectionLost() { queue.add("lost"); }
		public void onChannelSelected(List<NVCameraChannelInfo> channels) { frames.clear(); queue.add("selected " + types(channels)); }
		/**
		 * Trimming strips the counter's leading tab, so reports begin "counter Uplink" or "counter
		 * Downlink" as the checks expect.
		 */
		public void onCounterAvaliable(String counter) { queue.add("counter " + counter.trim()); }
		public void onMediaAvaliable(NVCameraMediaFrame frame) { frames.add(frame.mediaType); }
		/**
		 * The parameter is written as JSON, giving lines such as "plugin LIGHT [true]".
		 */
		public void onPluginInfoAvaliable(NVCameraPluginInfo info) { queue.add("plugin " + info.type + " " + info.param.writeToJSON()); }
	}
}
