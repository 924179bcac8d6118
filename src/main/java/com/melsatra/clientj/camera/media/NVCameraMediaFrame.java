/*
 * Moves one media frame as a packet body in a fixed order. doEncode writes a 16-byte header of
 * channelID (4 bytes), media type ordinal (4) and timestamp (8), then the data; doDecode reads
 * them back the same way and takes every remaining byte as data. ByteBuffer is big-endian by
 * default, so both sides agree on byte order.
 */
package com.melsatra.clientj.camera.media;

import com.netview.net.packet.NetviewAbstractPacket;
import com.netview.net.packet.NetviewPacket;

import java.nio.ByteBuffer;

/**
 * One media frame, a packet of type 201 beside CT2CA_CMD_PKT (200). Body: channelID, media type
 * ordinal, timestamp, then the data.
 */
public class NVCameraMediaFrame extends NetviewAbstractPacket {
    public int                                          channelID;
    public NVCameraChannelInfo.NVMediaChannelMediaType  mediaType;
    public long                                         timestamp;
    public byte[]                                       data;

    public NVCameraMediaFrame() {
        super(201);
    }

    public NVCameraMediaFrame(int channelID, NVCameraChannelInfo.NVMediaChannelMediaType mediaType, long timestamp, byte[] data) {
        this();
        this.channelID = channelID;
        this.mediaType = mediaType;
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    protected boolean doDecode(NetviewPacket pkt) throws Exception {
        ByteBuffer buf = ByteBuffer.wrap(pkt.bodyBuf);
        channelID = buf.getInt();
        // The ordinal indexes values(), so reordering the enum changes what each number means, and
        // an unknown value throws.
        mediaType = NVCameraChannelInfo.NVMediaChannelMediaType.values()[buf.getInt()];
        timestamp = buf.getLong();
        data = new byte[buf.remaining()];
        buf.get(data);
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        return ByteBuffer.allocate(16 + data.length)
                .putInt(channelID).putInt(mediaType.ordinal()).putLong(timestamp).put(data).array();
    }
}
