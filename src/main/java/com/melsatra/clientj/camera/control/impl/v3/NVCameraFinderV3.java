/*
 * Discovers cameras by UDP broadcast and listens for configuration replies, reporting both through
 * one callback object. startSearch opens a broadcast socket that two threads share: a sender
 * broadcasts a discovery command packet five times, and a receiver decodes replies of head type
 * 200 and turns each discovery unit into a device node for onDeviceFound. startListenOnConfig
 * instead binds a MINA datagram acceptor on a fixed port, with a handler built around the same
 * callback. In both modes a Timer calls stop when the timeout expires, which ends the receive
 * loop, releases the socket or acceptor, and fires onSearchEnd.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.netview.net.NetviewAddrPair;
import com.netview.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastDeviceDiscoveryAck;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.json.JSONArray;
import org.json.JSONObject;

public class NVCameraFinderV3 implements NVCameraFinderInterf {
	/**
	 * Set only by startListenOnConfig, and cleared by stop after it is disposed.
	 */
	private NioDatagramAcceptor     acceptor;
    private DatagramSocket          udpSocket;
    /**
     * Volatile because stop writes it from the timer or caller thread while the receive thread
     * reads it in its loop condition.
     */
    private volatile boolean        searchRunning;
    /**
     * Cleared by stop right after onSearchEnd, so a finder reports to its callback for one session
     * only; later events find it null and are dropped.
     */
    private NVCameraFinderCallbackInterf callbackInterf;
	
	private static final String BROADCAST_ADDRESS_DISCOVERY = System.getProperty("nv.discovery.address", "255.255.255.255");
	private static final int BROADCAST_PORT_DISCOVERY = 36868;
	/**
	 * Bound on the wildcard address, so config replies are accepted on every local interface.
	 */
	private static final int LISTEN_PORT_CONFIG_SUCC = 36869;
	private static final int DEFAULT_SEARCH_TIMEOUT_IN_SECOND = 15;
	private static final int DEFAULT_LISTEN_TIMEOUT_IN_SECOND = 60*5;
	
	public NVCameraFinderV3(NVCameraFinderCallbackInterf callbackInterf) {
		this.callbackInterf = callbackInterf;
	}
	
	@Override
	public void startSearch(int timeoutInSeconds, final List<String> idFilter) {
		// Any timeout of five seconds or less is replaced, so a request of 3 becomes 15 seconds
		// while 10 is kept as given.
		if (timeoutInSeconds <= 5) {
			timeoutInSeconds = DEFAULT_SEARCH_TIMEOUT_IN_SECOND;
		}
		/*
		 * 1. initialize 
		 */
		try {
			// Bound to an ephemeral local port; replies addressed back to the broadcast's source
			// arrive on this same socket, which the receiver reads.
			udpSocket = new DatagramSocket();
			udpSocket.setBroadcast(true);
			// The 5 s read timeout makes receive throw SocketTimeoutException when the network is
			// quiet, so the loop rechecks searchRunning instead of blocking forever.
			udpSocket.setSoTimeout(5000);
			System.out.println("LocalBind:" + udpSocket.getLocalSocketAddress().toString());
		} catch (SocketException e1) {
			e1.printStackTrace();
			// If the socket cannot be opened, no thread, timer or callback is started.
			return;
		}
		// Must be set before the receive thread starts, or its loop would exit at once.
		searchRunning = true;
        
		final Timer timer = new Timer();
		// Fires once after the timeout in milliseconds, calls stop, then cancels the timer so its
		// thread ends.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				stop();
				timer.cancel();
			}
		}, timeoutInSeconds*1000);
		
		Thread recvThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] headbuff = new byte[1024];
				DatagramPacket headPacket = new DatagramPacket(headbuff, headbuff.length);
				// After stop closes the socket, receive throws, the catch prints the error, and
				// this check ends the loop.
				while (searchRunning) {
					try {
						// receive() shrinks the length to the last datagram, so reset it
						headPacket.setLength(headbuff.length);
						udpSocket.receive(headPacket);
						System.out.println("UDPRecv:" + headPacket.getLength());
						//parse buffer to netview packet
						NetviewPacket pkt = NetviewPacket.parseFromBytes(headPacket.getData());
						// Only head type 200, the type CT2CA_CMD_PKT declares, is decoded; any
						// other datagram is dropped.
						if (pkt != null
								&& pkt.head.getHeadType() == 200) {
							CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
							if (cmdpkt.decode(pkt) == true) {
								if (cmdpkt.jsonArray != null) {
									for(int i = 0; i < cmdpkt.jsonArray.length(); i++) {
										JSONObject jsonObject = cmdpkt.jsonArray.getJSONObject(i);
										// Only discovery units are reported as devices. Other
										// units in the same array are skipped.
										if (CmdUnitConstants.parseUnitType(jsonObject) == CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA) {
											System.out.println("DeviceFound:" + jsonObject.toString());
											// Read once into a local, so a concurrent stop that
											// nulls the field cannot take effect between the null
											// check and the call.
											NVCameraFinderCallbackInterf callback = callbackInterf;
											if (callback != null) {
												ClientBroadcastDeviceDiscoveryAck ack = new ClientBroadcastDeviceDiscoveryAck();
												ack.readFromJSON(jsonObject);
												NVDeviceNode deviceNode = new NVDeviceNode();
												deviceNode.serialNumber = ack.deviceID;
												// Uses the listen IP and port the device advertises,
												// not the datagram's source address.
												deviceNode.address = new NetviewAddrPair(ack.listenIP, ack.listenPort).toString();
												deviceNode.currentFirmware = ack.version;
												deviceNode.key = ack.key;
												deviceNode.deviceName = ack.deviceID;
												// The discovery ack carries no values for these
												// fields, so fixed values are filled in, and the
												// device name reuses the device ID.
												deviceNode.deviceID = 0;
												deviceNode.ownerName = "owner";
												deviceNode.ownerID = 0;
												deviceNode.online = true;
												deviceNode.sdcard = true;
												deviceNode.serverAddr = null;
												callback.onDeviceFound(deviceNode);
											}
										}
									}
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println("Finish Recv Broadcast..");
			}
		});
		recvThread.start();
		
		Thread sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
				// The request body is a one-element JSON array holding the broadcast discovery
				// command built from idFilter.
				cmdpkt.jsonArray = new JSONArray().put(NVCameraConnectHelper.makeBroadcastDiscovery(idFilter).writeToJSON());
				byte[] tosend = cmdpkt.encode().getAllBytes();
				try {
					DatagramPacket datagramPacket = new DatagramPacket(tosend, tosend.length,
							new InetSocketAddress(BROADCAST_ADDRESS_DISCOVERY, BROADCAST_PORT_DISCOVERY));
					int count = 0;
					// count++ < 5 tests 0 through 4, so five packets go out one second apart,
					// logged as 1 to 5; the loop ignores searchRunning, so after stop the send on
					// the closed socket throws and the catch ends the thread.
					while (count++ < 5) {
						udpSocket.send(datagramPacket);
						System.out.println("Broadcast discovery pkt sent..:" + count);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.out.println("Finish Send Broadcast..");
			}
		});
		sendThread.start();
		// onSearchStart fires only after both threads have started.
		if (callbackInterf != null) {
			callbackInterf.onSearchStart();
		}
	}

	@Override
	public void startListenOnConfig(int timeoutInSeconds) {
		// Zero or a negative value selects the 300 s default; any positive value is used as given.
		if (timeoutInSeconds <= 0) {
			timeoutInSeconds = DEFAULT_LISTEN_TIMEOUT_IN_SECOND;
		}
		acceptor = new NioDatagramAcceptor();
		acceptor.setHandler(new NVCameraFinderIOHandler(callbackInterf));
        // Datagrams are decoded by this codec filter before they reach the handler.
        acceptor.getFilterChain().addLast("codec", 
                new ProtocolCodecFilter(new NVPMINACodecFactory("APP UDP", 1, 1)));
        try {
			acceptor.bind(new InetSocketAddress(LISTEN_PORT_CONFIG_SUCC)); // UDP port
		} catch (IOException e) {
			e.printStackTrace();
			// A failed bind runs stop, so onSearchEnd fires even though onSearchStart never did.
			stop();
			return;
		}
        
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				stop();
				timer.cancel();
			}
		}, timeoutInSeconds*1000);
		
		if (callbackInterf != null) {
			callbackInterf.onSearchStart();
		}
	}

	@Override
	public void stop() {
		// May run more than once, from the timer or a caller; because each resource is nulled or
		// closed as it is handled, onSearchEnd and dispose happen at most once.
		searchRunning = false;
		if (udpSocket != null) {
			udpSocket.close();
		}
		if (callbackInterf != null) {
			callbackInterf.onSearchEnd();
			callbackInterf = null;
		}
		if (acceptor != null) {
			// Passing false disposes the acceptor without waiting for its threads to terminate.
			acceptor.dispose(false);
			acceptor = null;
		}
		
	}

}
