/*
 * Implements the camera controller over Apache MINA. connectConfig opens the socket with the
 * NVPMINACodecFactory codec, stores the session and sends the login unit with the node's key; as
 * the session handler, this class turns every incoming packet into callbacks. An inbound packet is
 * tried first as a media frame, then as a command packet whose acks are dispatched by their A
 * field. Outbound commands all pass through send, which needs a session. Byte counts for both
 * directions are kept in count under the object lock.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.netview.net.packet.NetviewPacket;
import com.netview.util.common.ReturnResult;
import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.control.impl.NVStreamCounter;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONArray;

/**
 * One TCP session to the camera at the node's address ("ip:port"). Requests go out as
 * CT2CA_CMD_PKT units and come back as acks in the same order; once channels are selected the
 * camera streams NVCameraMediaFrame packets, and frames can be written upstream.
 */
public class NVCameraControllerV3 extends IoHandlerAdapter implements NVCameraControllerInterf {

	private final NVCameraControlCallbackInterf callbackInterf;
	private final NVDeviceNode deviceNode;
	private NioSocketConnector connector;
	private IoSession session;
	/**
	 * Filled only by the get-channel ack; it starts empty and is replaced, not edited, on each
	 * reply.
	 */
	private List<NVCameraChannelInfo> channelInfos = new ArrayList<>();

	/**
	 * Set by setCounter; a null counter means that direction is not counted.
	 */
	private NVStreamCounter upCounter, downCounter;
	private NVStreamCounterInterf.NVStreamCounterResultFormat counterFormat;
	private int counterThreshold;
	/**
	 * Bytes since the last window, summed over both directions.
	 */
	private long counterBytes;
	private boolean counterReport;

	public NVCameraControllerV3(NVKeyManager keyManager, NVCameraControlCallbackInterf callbackInterf, NVDeviceNode deviceNode) {
		this.callbackInterf = callbackInterf;
		this.deviceNode = deviceNode;
	}

	@Override
	public List<NVCameraChannelInfo> getCurrentChannelInfos() {
		return channelInfos;
	}

	@Override
	public NVCameraConnectionType getCurrnetConnectionType() {
		// Any live session counts as LAN TCP, the only kind of connection this class makes.
		return session != null && session.isConnected() ? NVCameraConnectionType.TCP_LAN : NVCameraConnectionType.UNKNOWN;
	}

	@Override
	public boolean readChannels() {
		return send(CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA, null);
	}

	/**
	 * Connects and logs in with the node's key; onConnectionEstablished or onErrorHappend follows.
	 */
	@Override
	public boolean connectConfig() {
		// An existing session returns true at once without sending the login again, so
		// connectMedia after login does not reconnect.
		if (session != null) {
			return true;
		}
		// address must be host:port; without a colon, addr[1] throws
		// ArrayIndexOutOfBoundsException, and a port that isn't a number throws
		// NumberFormatException.
		String[] addr = deviceNode.address.split(":");
		connector = new NioSocketConnector();
		// messageReceived casts each decoded message to NetviewPacket, so the codec must produce
		// those.
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new NVPMINACodecFactory("APP TCP", 1, 1)));
		connector.setHandler(this);
		ConnectFuture future = connector.connect(new InetSocketAddress(addr[0], Integer.parseInt(addr[1])));
		// awaitUninterruptibly blocks the calling thread until the attempt ends, which is why
		// CameraPlayer calls this on a thread of its own.
		if (!future.awaitUninterruptibly().isConnected()) {
			// A failed connect frees the connector and leaves session null, so a later call tries
			// again from scratch.
			connector.dispose();
			return false;
		}
		// session is set before the login goes out so that send can use it; true only means the
		// login was written, and the outcome arrives as an ack.
		session = future.getSession();
		return send(CmdUnitConstants.NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA, new JSONArray().put(deviceNode.key));
	}

	/**
	 * Only LAN connections are made, so the frame sizes and the two codes are not used.
	 */
	@Override
	public boolean connectMedia(int frameStoreSize, Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> operateMediaType2FrameBytesSizeMap, Long contactCode, Long clientSession) {
		// When a session already exists, connectConfig returns at once, so this only selects
		// channels.
		return connectConfig() && changeChannel(operateMediaType2FrameBytesSizeMap, contactCode, clientSession);
	}

	/**
	 * Selects the camera's channels of the map's media types; onChannelSelected follows.
	 */
	@Override
	public boolean changeChannel(Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> operateMediaType2FrameBytesSizeMap, Long contactCode, Long clientSession) {
		JSONArray types = new JSONArray();
		// Only the map's keys matter. Each type is sent as its enum ordinal, in the map's
		// iteration order, so the NVMediaChannelMediaType constants must be in the camera's
		// numbering.
		for (NVCameraChannelInfo.NVMediaChannelMediaType type : operateMediaType2FrameBytesSizeMap.keySet()) {
			types.put(type.ordinal());
		}
		return send(CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA, types);
	}

	/**
	 * Counts the bytes of the frames of the chosen directions; each time configTransferThreshold
	 * bytes have passed, the counters mark a window and, when isReport, report through
	 * onCounterAvaliable.
	 */
	@Override
	public void setCounter(int configTransferThreshold, NVStreamCounterInterf.NVStreamCounterResultFormat configTransferCounterFormat, boolean isUplink, boolean isDownlink, boolean isReport) {
		counterThreshold = configTransferThreshold;
		counterFormat = configTransferCounterFormat;
		counterReport = isReport;
		// Each call makes new counters and resets the window, so earlier totals are dropped.
		counterBytes = 0;
		upCounter = isUplink ? new NVStreamCounter("Uplink") : null;
		downCounter = isDownlink ? new NVStreamCounter("Downlink") : null;
	}

	@Override
	public boolean writeMediaFrame(NVCameraMediaFrame mediaFrame) {
		// A frame written before connecting is dropped, and false is returned.
		if (session == null) {
			return false;
		}
		// Bytes are counted before the write, and MINA writes asynchronously, so the count covers
		// queued bytes, not sent ones.
		count(upCounter, mediaFrame.data.length);
		session.write(mediaFrame);
		return true;
	}

	@Override
	public boolean writePluginInfo(NVCameraPluginInfo pluginInfo) {
		// The plugin's JSON array becomes P as it stands.
		return send(CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SET_PLUGIN_INFO_TO_CAMERA, pluginInfo.writeToJSON());
	}

	/**
	 * Asks for the plugins named by id or by type; each comes back through onPluginInfoAvaliable.
	 */
	@Override
	public boolean readPlugins(List<Integer> ids, List<NVCameraPluginInfo.NVCameraPluginType> types) {
		JSONArray typeArray = new JSONArray();
		// Null types send an empty type array; the camera gets P as [ids, types].
		if (types != null) {
			for (NVCameraPluginInfo.NVCameraPluginType type : types) {
				typeArray.put(type.ordinal());
			}
		}
		return send(CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA, new JSONArray().put(new JSONArray(ids)).put(typeArray));
	}

	/**
	 * Closes the session (onConnectionLost follows) and frees the connector.
	 */
	@Override
	public void closeConnection() {
		// channelInfos and the counter settings survive, and a later connectConfig builds a new
		// connector.
		if (connector != null) {
			connector.dispose();
		}
		session = null;
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// Only when the media-frame decode fails is the packet read as a command packet; a packet
		// that is neither is dropped.
		NVCameraMediaFrame frame = new NVCameraMediaFrame();
		if (frame.decode((NetviewPacket) message)) {
			count(downCounter, frame.data.length);
			callbackInterf.onMediaAvaliable(frame);
			return;
		}
		CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
		if (!cmdpkt.decode((NetviewPacket) message)) {
			return;
		}
		// A packet may carry several acks, and each is handled on its own, so a failed one does
		// not skip the rest.
		for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
			BasicCMDUnitACK ack = new BasicCMDUnitACK();
			ack.readFromJSON(cmdpkt.jsonArray.getJSONObject(i));
			// Any result other than OK, whatever request it answers, is reported only as
			// onErrorHappend, with no detail.
			if (ack.C != ReturnResult.OK) {
				callbackInterf.onErrorHappend();
				continue;
			}
			switch (ack.A) {
			case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA:
				// Login success is what leads CameraPlayer to call connectMedia; the channel list
				// is not read first.
				callbackInterf.onConnectionEstablished(NVCameraConnectionType.TCP_LAN);
				break;
			case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA:
				// Stored for getCurrentChannelInfos; no callback fires.
				channelInfos = readChannelInfos(ack.P);
				break;
			case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA:
				callbackInterf.onChannelSelected(readChannelInfos(ack.P));
				break;
			case CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA:
				for (int j = 0; j < ack.P.length(); j++) {
					// Each element of P is one plugin's array.
					callbackInterf.onPluginInfoAvaliable(new NVCameraPluginInfo().readFromJSON(ack.P.getJSONArray(j)));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void sessionClosed(IoSession session) {
		// Fires on every close, including one started by closeConnection.
		callbackInterf.onConnectionLost();
	}

	private boolean send(int type, JSONArray param) {
		if (session == null) {
			return false;
		}
		BasicCMDUnitReq req = new BasicCMDUnitReq();
		req.Q = type;
		req.P = param;
		CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
		// The packet carries a list of units, but send always puts exactly one request in it.
		cmdpkt.jsonArray = new JSONArray().put(req.writeToJSON());
		session.write(cmdpkt);
		return true;
	}

	private static List<NVCameraChannelInfo> readChannelInfos(JSONArray jsonArray) {
		List<NVCameraChannelInfo> infos = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			infos.add(new NVCameraChannelInfo().readFromJSON(jsonArray.getJSONArray(i)));
		}
		return infos;
	}

	/**
	 * synchronized because uplink frames arrive on the writer's thread, such as CameraPlayer's
	 * talk thread, and downlink frames on MINA's I/O thread.
	 */
	private synchronized void count(NVStreamCounter counter, int bytes) {
		if (counter == null) {
			return;
		}
		counter.plus(bytes);
		counterBytes += bytes;
		// Example: with a threshold of 1000 and frames of 600 then 500 bytes, the first leaves
		// counterBytes at 600 and returns; the second makes it 1100, resets it to 0 and marks.
		if (counterBytes < counterThreshold) {
			return;
		}
		counterBytes = 0;
		String result = "";
		// Both live counters mark together, even when only one direction crossed the threshold,
		// and their results are joined uplink first.
		for (NVStreamCounter c : new NVStreamCounter[] {upCounter, downCounter}) {
			if (c != null) {
				c.mark();
				result += c.getResult(counterFormat);
			}
		}
		// When reporting is off the counters still mark; only the callback is skipped.
		if (counterReport) {
			callbackInterf.onCounterAvaliable(result);
		}
	}
}
