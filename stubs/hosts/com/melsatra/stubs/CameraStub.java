// Camera stand-in: replaces the network camera (LAN discovery on UDP 36868, config-done to 36869, commands and media over TCP), all on 127.0.0.1.
package com.melsatra.stubs;

import com.netview.net.packet.NetviewPacket;
import com.netview.util.common.ReturnResult;
import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLullaby;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSDCard;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTH;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFiList;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;

/**
 * A camera with a serial id, a key, a firmware version, a video and an audio channel ([id, task,
 * media, params] as they travel) and one plugin of each of the nine types. It answers each request
 * unit from that state; a session must log in with the key first. Every 20 ms it sends a frame of
 * each channel a session selected, and it counts the frames it receives.
 */
public class CameraStub extends IoHandlerAdapter {

	private static final String HOST = "127.0.0.1";
	private static final String SELECTED = "selected", LOGGED_IN = "loggedIn";

	public final String id, key, firmware;
	public final AtomicInteger framesReceived = new AtomicInteger();
	private final List<JSONArray> channels = Arrays.asList(
			new JSONArray("[1, 1, 1, [512, 25, 640, 480]]"),
			new JSONArray("[2, 1, 2, [8000, 16, 1]]"));
	private final List<NVCameraPluginInfo> plugins = new ArrayList<>(Arrays.asList(
			new NVCameraPluginInfo(1, new NVCameraPluginParamAudio(true)),
			new NVCameraPluginInfo(2, new NVCameraPluginParamFlip(false)),
			new NVCameraPluginInfo(3, new NVCameraPluginParamLight(false)),
			new NVCameraPluginInfo(4, new NVCameraPluginParamSDCard(true)),
			new NVCameraPluginInfo(5, new NVCameraPluginParamWiFi("home", NVCameraPluginParamWiFi.NVCameraWiFiCryptType.WPA2, false, "secret", 80)),
			new NVCameraPluginInfo(6, new NVCameraPluginParamTH(22, 45)),
			new NVCameraPluginInfo(7, new NVCameraPluginParamPTZ(false, 0, false, 0)),
			new NVCameraPluginInfo(8, new NVCameraPluginParamLullaby(NVCameraPluginParamLullaby.NVCameraPluginLullabyName.SONG1)),
			new NVCameraPluginInfo(9, new NVCameraPluginParamWiFiList(new ArrayList<>()))));
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	private final Timer streamer = new Timer(true);
	private DatagramSocket discovery;

	public CameraStub(String id, String key, String firmware) throws IOException {
		this.id = id;
		this.key = key;
		this.firmware = firmware;
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new NVPMINACodecFactory("CAMERA TCP", 1, 1)));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress(HOST, 0));
		streamer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				for (IoSession session : acceptor.getManagedSessions().values()) {
					stream(session);
				}
			}
		}, 20, 20);
	}

	public String address() {
		return HOST + ":" + acceptor.getLocalAddress().getPort();
	}

	/**
	 * Answers discovery units (8) on UDP 36868 when their id filter is empty or names this camera.
	 */
	public CameraStub answerDiscovery() throws IOException {
		discovery = new DatagramSocket(new InetSocketAddress(HOST, 36868));
		new Thread(() -> {
			byte[] buf = new byte[1024];
			DatagramPacket datagram = new DatagramPacket(buf, buf.length);
			while (!discovery.isClosed()) {
				try {
					datagram.setLength(buf.length);
					discovery.receive(datagram);
					CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
					if (!cmdpkt.decode(NetviewPacket.parseFromBytes(buf))) {
						continue;
					}
					for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
						BasicCMDUnitReq req = new BasicCMDUnitReq();
						req.readFromJSON(cmdpkt.jsonArray.getJSONObject(i));
						if (req.Q == CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA
								&& (req.P == null || req.P.length() == 0 || contains(req.P, id))) {
							sendDeviceUnit(discovery, req.Q, datagram.getSocketAddress());
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		}).start();
		return this;
	}

	/**
	 * Tells the finder's listen port that this camera's WiFi config is done (unit 9).
	 */
	public void sendConfigDone() throws IOException {
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(HOST, 0))) {
			sendDeviceUnit(socket, CmdUnitConstants.NETVIEW_CT2CA_CAMERA_BROADCAST_WIFICONFIG_DONE_TO_CLIENT, new InetSocketAddress(HOST, 36869));
		}
	}

	public void close() {
		streamer.cancel();
		acceptor.dispose();
		if (discovery != null) {
			discovery.close();
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		if (new NVCameraMediaFrame().decode((NetviewPacket) message)) {
			framesReceived.incrementAndGet();
			return;
		}
		CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
		if (!cmdpkt.decode((NetviewPacket) message)) {
			return;
		}
		for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
			BasicCMDUnitReq req = new BasicCMDUnitReq();
			req.readFromJSON(cmdpkt.jsonArray.getJSONObject(i));
			BasicCMDUnitACK ack = new BasicCMDUnitACK();
			ack.A = req.Q;
			// the lock keeps the ack of a channel change after the frames of the old selection
			synchronized (session) {
				answer(session, req, ack);
				CT2CA_CMD_PKT reply = new CT2CA_CMD_PKT();
				reply.jsonArray = new JSONArray().put(ack.writeToJSON());
				session.write(reply);
			}
		}
	}

	private void answer(IoSession session, BasicCMDUnitReq req, BasicCMDUnitACK ack) {
		if (req.Q == CmdUnitConstants.NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA) {
			if (key.equals(req.P.getString(0))) {
				session.setAttribute(LOGGED_IN);
			} else {
				ack.C = ReturnResult.ERR_USER_PW_NOT_MATCH;
			}
			return;
		}
		if (!session.containsAttribute(LOGGED_IN)) {
			ack.C = ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION;
			return;
		}
		switch (req.Q) {
		case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA:
			ack.P = new JSONArray(channels);
			break;
		case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA:
			// P: the media type ordinals wanted
			ack.P = new JSONArray();
			for (JSONArray channel : channels) {
				if (contains(req.P, channel.getInt(2))) {
					ack.P.put(channel);
				}
			}
			session.setAttribute(SELECTED, ack.P);
			break;
		case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA:
			// P: [plugin ids, plugin type ordinals]
			ack.P = new JSONArray();
			for (NVCameraPluginInfo plugin : plugins) {
				if (contains(req.P.getJSONArray(0), plugin.pluginID) || contains(req.P.getJSONArray(1), plugin.type.ordinal())) {
					ack.P.put(plugin.writeToJSON());
				}
			}
			break;
		case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SET_PLUGIN_INFO_TO_CAMERA:
			NVCameraPluginInfo changed = new NVCameraPluginInfo().readFromJSON(req.P);
			ack.C = ReturnResult.ERR_ACTION_NOT_SUPPORT;
			for (int i = 0; i < plugins.size(); i++) {
				if (plugins.get(i).pluginID == changed.pluginID && plugins.get(i).type == changed.type) {
					plugins.set(i, changed);
					ack.C = ReturnResult.OK;
				}
			}
			break;
		default:
			ack.C = ReturnResult.ERR_ACTION_NOT_SUPPORT;
		}
	}

	private void stream(IoSession session) {
		synchronized (session) {
			JSONArray selected = (JSONArray) session.getAttribute(SELECTED);
			for (int i = 0; selected != null && i < selected.length(); i++) {
				NVMediaChannelMediaType type = NVMediaChannelMediaType.values()[selected.getJSONArray(i).getInt(2)];
				// Each frame's payload is a new, all-zero buffer of a fixed size: 1024 bytes for
				// the video channel and 160 for audio. It carries no decodable picture or sound,
				// unlike a real camera stream.
				byte[] data = new byte[type == NVMediaChannelMediaType.VIDEO ? 1024 : 160];
				session.write(new NVCameraMediaFrame(selected.getJSONArray(i).getInt(0), type, System.currentTimeMillis(), data));
			}
		}
	}

	/**
	 * Plain JSONArray calls only: the app meets Android's org.json at run time.
	 */
	private static boolean contains(JSONArray array, Object value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.get(i).toString().equals(value.toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends unit A=type with P = [id, address, port, firmware, key] over UDP.
	 */
	private void sendDeviceUnit(DatagramSocket socket, int type, SocketAddress to) throws IOException {
		BasicCMDUnitACK unit = new BasicCMDUnitACK();
		unit.A = type;
		unit.P = new JSONArray().put(id).put(HOST).put(acceptor.getLocalAddress().getPort()).put(firmware).put(key);
		CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
		cmdpkt.jsonArray = new JSONArray().put(unit.writeToJSON());
		byte[] bytes = cmdpkt.encode().getAllBytes();
		socket.send(new DatagramPacket(bytes, bytes.length, to));
	}
}
