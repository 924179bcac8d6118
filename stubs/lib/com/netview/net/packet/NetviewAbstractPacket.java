// Stand-in for the outside com.netview library: base of the typed packets carried in a NetviewPacket.
package com.netview.net.packet;

public abstract class NetviewAbstractPacket {

	private final int type;

	public NetviewAbstractPacket(int type) {
		this.type = type;
	}

	/**
	 * False when pkt is of another type (or null) or doDecode fails.
	 */
	public boolean decode(NetviewPacket pkt) {
		try {
			return pkt.head.getHeadType() == type && doDecode(pkt);
		} catch (Exception e) {
			return false;
		}
	}

	public NetviewPacket encode() {
		try {
			return new NetviewPacket(type, doEncode());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected abstract boolean doDecode(NetviewPacket pkt) throws Exception;

	protected abstract byte[] doEncode() throws Exception;
}
