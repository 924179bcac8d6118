// Stand-in for the outside com.netview library: a packet with one plain head (type, body length) and its body.
package com.netview.net.packet;

import java.nio.ByteBuffer;

public class NetviewPacket {

	private static final int HEAD_LENGTH = 8;

	public static class Head {
		private final int type;

		public Head(int type) {
			this.type = type;
		}

		public int getHeadType() {
			return type;
		}
	}

	public final Head head;
	public final byte[] bodyBuf;

	public NetviewPacket(int type, byte[] bodyBuf) {
		this.head = new Head(type);
		this.bodyBuf = bodyBuf == null ? new byte[0] : bodyBuf;
	}

	/**
	 * Reads one packet from the start of bytes; bytes past it are ignored. Null when the bytes
	 * hold no whole packet.
	 */
	public static NetviewPacket parseFromBytes(byte[] bytes) {
		if (bytes == null || bytes.length < HEAD_LENGTH) {
			return null;
		}
		ByteBuffer buf = ByteBuffer.wrap(bytes);
		int type = buf.getInt();
		int length = buf.getInt();
		if (length < 0 || length > buf.remaining()) {
			return null;
		}
		byte[] body = new byte[length];
		buf.get(body);
		return new NetviewPacket(type, body);
	}

	public byte[] getAllBytes() {
		return ByteBuffer.allocate(HEAD_LENGTH + bodyBuf.length)
				.putInt(head.getHeadType()).putInt(bodyBuf.length).put(bodyBuf).array();
	}
}
