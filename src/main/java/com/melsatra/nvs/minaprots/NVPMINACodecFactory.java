/*
 * Gives every session the same encoder and decoder. The encoder writes each outgoing packet's full
 * bytes. The decoder copies whatever has arrived, asks NetviewPacket.parseFromBytes for one whole
 * packet and consumes exactly that packet's bytes. Returning true makes CumulativeProtocolDecoder
 * call doDecode again on the rest, so several packets in one read come out in order.
 */
package com.melsatra.nvs.minaprots;

import com.netview.net.packet.NetviewAbstractPacket;
import com.netview.net.packet.NetviewPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Frames NetviewPacket over TCP and UDP: decodes into NetviewPacket, encodes a NetviewPacket or a
 * NetviewAbstractPacket. The name and the two numbers only label the codec; the framing is the
 * same for all.
 */
public class NVPMINACodecFactory implements ProtocolCodecFactory {

	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
			// An abstract packet is encoded first; any other message is cast, so a foreign type
			// fails here.
			NetviewPacket pkt = message instanceof NetviewAbstractPacket
					? ((NetviewAbstractPacket) message).encode() : (NetviewPacket) message;
			out.write(IoBuffer.wrap(pkt.getAllBytes()));
		}
	};

	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
			byte[] bytes = new byte[in.remaining()];
			// duplicate() reads into the copy without moving in's position, so an incomplete
			// packet leaves every byte buffered.
			in.duplicate().get(bytes);
			NetviewPacket pkt = NetviewPacket.parseFromBytes(bytes);
			if (pkt == null) {
				// not a whole packet yet: wait for more bytes
				return false;
			}
			// For two 30-byte packets in one read, this skips 30 and the next pass parses the
			// second.
			in.skip(pkt.getAllBytes().length);
			out.write(pkt);
			return true;
		}
	};

	public NVPMINACodecFactory(String name, int decoderVersion, int encoderVersion) {
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
