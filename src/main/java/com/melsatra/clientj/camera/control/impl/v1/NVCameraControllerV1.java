/*
 * Builds a V3 controller unchanged, so every connect, command and media call runs V3's TCP code;
 * the key manager is passed on and unused there.
 */
package com.melsatra.clientj.camera.control.impl.v1;

import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

/**
 * Serves cameras with a ROM below 7. Nothing known sets their protocol apart, so it is V3's.
 */
public class NVCameraControllerV1 extends NVCameraControllerV3 {

	public NVCameraControllerV1(NVKeyManager keyManager, NVCameraControlCallbackInterf callbackInterf, NVDeviceNode deviceNode) {
		super(keyManager, callbackInterf, deviceNode);
	}
}
