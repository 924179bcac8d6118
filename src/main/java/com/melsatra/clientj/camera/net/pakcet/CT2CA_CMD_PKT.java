/*
 * Command packet of head type 200 whose body is a JSON array of command units, converted between
 * text and bytes.
 */
package com.melsatra.clientj.camera.net.pakcet;

import com.netview.net.packet.NetviewAbstractPacket;
import com.netview.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CT2CA_CMD_PKT extends NetviewAbstractPacket {

	public JSONArray jsonArray;
	
	public CT2CA_CMD_PKT() {
		super(200);
	}

	//	=====================================================================================================================================================
    /*
     *  Decode and encode:
     **/
    //	=====================================================================================================================================================

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// The body bytes become text through the platform default charset, the same charset
		// getBytes uses in doEncode.
		jsonArray = new JSONArray(new String(pkt.bodyBuf));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// A null array produces a null body.
		return jsonArray == null ? null : jsonArray.toString().getBytes();
	}

}
