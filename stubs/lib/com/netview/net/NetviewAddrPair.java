// Stand-in for the outside com.netview library: a camera's listen address, written as "ip:port".
package com.netview.net;

public class NetviewAddrPair {

	private final String ip;
	private final int port;

	public NetviewAddrPair(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public String toString() {
		return ip + ":" + port;
	}
}
