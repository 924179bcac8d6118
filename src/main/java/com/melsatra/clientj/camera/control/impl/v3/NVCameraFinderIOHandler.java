/*
 * Turns command packets received on a MINA session into device-found callbacks. messageReceived
 * decodes the message as a CT2CA_CMD_PKT and walks its JSON units in order. For each unit of the
 * config-done type, it builds an NVDeviceNode from the parsed ack and hands it to the callback
 * given at construction. Nothing is remembered between packets, so a device announced twice is
 * reported twice.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.netview.net.NetviewAddrPair;
import com.netview.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastDeviceDiscoveryAck;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Reports each config-done unit (9) a camera sends to the listen port as a found device.
 */
public class NVCameraFinderIOHandler extends IoHandlerAdapter {

	private NVCameraFinderCallbackInterf callbackInterf;

	public NVCameraFinderIOHandler(NVCameraFinderCallbackInterf callbackInterf) {
		this.callbackInterf = callbackInterf;
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
		// A null callback or a body that fails to decode drops the packet silently; the cast
		// expects the codec to deliver NetviewPacket objects.
		if (callbackInterf == null || !cmdpkt.decode((NetviewPacket) message)) {
			return;
		}
		for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
			JSONObject jsonObject = cmdpkt.jsonArray.getJSONObject(i);
			if (CmdUnitConstants.parseUnitType(jsonObject) == CmdUnitConstants.NETVIEW_CT2CA_CAMERA_BROADCAST_WIFICONFIG_DONE_TO_CLIENT) {
				ClientBroadcastDeviceDiscoveryAck ack = new ClientBroadcastDeviceDiscoveryAck();
				ack.readFromJSON(jsonObject);
				NVDeviceNode deviceNode = new NVDeviceNode();
				deviceNode.serialNumber = ack.deviceID;
				deviceNode.address = new NetviewAddrPair(ack.listenIP, ack.listenPort).toString();
				deviceNode.currentFirmware = ack.version;
				deviceNode.key = ack.key;
				callbackInterf.onDeviceFound(deviceNode);
			}
		}
	}
}
