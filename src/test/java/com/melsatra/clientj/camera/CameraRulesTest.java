/*
 * Checks the camera protocol's encoding rules with no camera at all: CT2CA_CMD_PKT through
 * NetviewPacket bytes and back, command units and info objects through JSON, how unknown ordinals
 * fail, parseUnitType's fallback order, and NVStreamCounter's rate arithmetic.
 */
package com.melsatra.clientj.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf.NVStreamCounterResultFormat;
import com.melsatra.clientj.camera.control.impl.NVStreamCounter;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.netview.net.packet.NetviewPacket;
import com.netview.util.common.ReturnResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

	@Test
	public void cmdPacketThroughBytesAndBack() {
		CT2CA_CMD_PKT out = new CT2CA_CMD_PKT();
		out.jsonArray = new JSONArray("[{\"Q\":8,\"V\":1,\"P\":[\"SN1\"]}]");
		byte[] bytes = out.encode().getAllBytes();
		// Padding to 1024 bytes shows that parsing takes one packet by its own length and ignores
		// trailing bytes.
		byte[] buffer = Arrays.copyOf(bytes, 1024);
		CT2CA_CMD_PKT in = new CT2CA_CMD_PKT();
		assertTrue(in.decode(NetviewPacket.parseFromBytes(buffer)));
		assertEquals(out.jsonArray.toString(), in.jsonArray.toString());

		// A packet cut short by one byte gives null rather than an exception.
		assertNull(NetviewPacket.parseFromBytes(Arrays.copyOf(bytes, bytes.length - 1)));
		// decode rejects a media frame's packet, and a packet whose body isn't JSON, by returning
		// false.
		assertFalse(in.decode(new NVCameraMediaFrame(1, NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO, 0, new byte[1]).encode()));
		assertFalse(in.decode(new NetviewPacket(200, "not json".getBytes())));
	}

	@Test
	public void unitsAndInfosRoundTrip() {
		BasicCMDUnitReq req = new BasicCMDUnitReq();
		req.Q = 6;
		req.P = new JSONArray("[[3],[]]");
		BasicCMDUnitReq reqBack = new BasicCMDUnitReq();
		reqBack.readFromJSON(req.writeToJSON());
		// Only Q and P were set, so the V of 1 that comes back is the default written by
		// writeToJSON.
		assertEquals(Arrays.asList(6, 1, "[[3],[]]"), Arrays.asList(reqBack.Q, reqBack.V, reqBack.P.toString()));

		BasicCMDUnitACK ack = new BasicCMDUnitACK();
		ack.A = 1;
		ack.C = ReturnResult.ERR_USER_PW_NOT_MATCH;
		BasicCMDUnitACK ackBack = new BasicCMDUnitACK();
		ackBack.readFromJSON(ack.writeToJSON());
		assertEquals(Arrays.asList(1, ReturnResult.ERR_USER_PW_NOT_MATCH), Arrays.asList(ackBack.A, ackBack.C));
		// An ACK written without P reads back with P still null.
		assertNull(ackBack.P);

		NVCameraPluginInfo plugin = new NVCameraPluginInfo(5, new NVCameraPluginParamWiFi("home", NVCameraPluginParamWiFi.NVCameraWiFiCryptType.WPA2, true, "pw", 70));
		// The plugin type comes back from the JSON alone, and writing it again gives the same JSON
		// as the original.
		NVCameraPluginInfo pluginBack = new NVCameraPluginInfo().readFromJSON(plugin.writeToJSON());
		assertEquals(NVCameraPluginInfo.NVCameraPluginType.WIFI, pluginBack.type);
		assertEquals(plugin.writeToJSON().toString(), pluginBack.writeToJSON().toString());

		// The fourth element is the parameter array; a video channel writes it back unchanged.
		NVCameraChannelInfo channel = new NVCameraChannelInfo().readFromJSON(new JSONArray("[1, 1, 1, [512, 25, 640, 480]]"));
		assertEquals(NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO, channel.mediaType);
		assertEquals("[512,25,640,480]", ((NVCameraChannelParamVideo) channel.param).writeToJSON().toString());
	}

	@Test
	public void unknownOrdinalThrows() {
		// Each read picks an enum by an ordinal past its end, which throws
		// ArrayIndexOutOfBoundsException; the AssertionError thrown when a read succeeds is not
		// caught by that handler, so the test fails.
		for (Runnable read : new Runnable[] {
				() -> new BasicCMDUnitACK().readFromJSON(new JSONObject("{\"A\":1,\"C\":99}")),
				() -> new NVCameraPluginInfo().readFromJSON(new JSONArray("[1, 42, []]")) }) {
			try {
				read.run();
				throw new AssertionError("read an unknown ordinal");
			} catch (ArrayIndexOutOfBoundsException expected) {
			}
		}
	}

	@Test
	public void unitTypeIsQThenAThenZero() {
		// Q wins when both keys are there, A is used alone, and 0 is the result when neither is
		// present.
		assertEquals(8, CmdUnitConstants.parseUnitType(new JSONObject("{\"Q\":8,\"A\":9}")));
		assertEquals(9, CmdUnitConstants.parseUnitType(new JSONObject("{\"A\":9}")));
		assertEquals(0, CmdUnitConstants.parseUnitType(new JSONObject("{}")));
	}

	@Test
	public void counterRatesCountUpToTheLastMark() throws Exception {
		NVStreamCounter counter = new NVStreamCounter("Down");
		counter.plus(2048);
		counter.mark();
		// The pause keeps the second period from being zero.
		Thread.sleep(50);
		counter.plus(20480);
		counter.mark();
		counter.plus(999);
		// Previous count is only the bytes between the last two marks, 20480; the total, 2048 +
		// 20480 = 22528, leaves out the 999 bytes after the last mark.
		assertEquals(20480, counter.getPreviousCount());
		assertEquals(22528, counter.getTotalCount());
		// Rate is bytes / 1.024 / period, so 20480 bytes over a 50 ms period give 400.00 KB/s.
		assertEquals(String.format("\tDown: %.2f KB/s ", 20480 / 1.024 / counter.getPreviousPeriod()),
				counter.getResult(NVStreamCounterResultFormat.PERIOD_RATE));
		assertEquals(String.format("\tDown: %.2f KB/s ", 22528 / 1.024 / counter.getTotalPeriod()),
				counter.getResult(NVStreamCounterResultFormat.TOTAL_RATE));
		assertTrue(counter.getResult(NVStreamCounterResultFormat.FULL_REPORT).contains("Count: 20480"));
	}
}
