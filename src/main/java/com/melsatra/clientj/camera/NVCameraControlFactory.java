/*
 * Picks a camera controller implementation for each device from its firmware version. init must
 * run first, because the key manager is kept in a static field and passed to every controller;
 * before init it is null. A finder request gets the V3 finder whatever the device.
 */
package com.melsatra.clientj.camera;

import com.netview.business.NVBusinessUtil;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.impl.v1.NVCameraControllerV1;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraFinderV3;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public class NVCameraControlFactory {

	private static enum NVCameraGeneration{
		V1,
		V2,
		V3
	}

	private static NVKeyManager keyManager = null;

	public static void init(NVKeyManager keyManager){
		NVCameraControlFactory.keyManager = keyManager;
	}

	public static NVCameraControllerInterf getCameraController(final NVCameraControlCallbackInterf callbackInterf, final NVDeviceNode deviceNode){
		NVCameraGeneration generation = getGeneration(deviceNode);
		switch (generation) {
		case V3:
			return new NVCameraControllerV3(keyManager, callbackInterf, deviceNode);
		// Default sits just above V1, so V2 or any other generation falls through to the V1
		// controller.
		default:
		case V1:
			return new NVCameraControllerV1(keyManager, callbackInterf, deviceNode);
		}
	}

	public static NVCameraFinderInterf getCameraFinder(final NVCameraFinderCallbackInterf callbackInterf){
		return new NVCameraFinderV3(callbackInterf);
	}

	private static NVCameraGeneration getGeneration(final NVDeviceNode deviceNode) {
		final int romVer = NVBusinessUtil.getCameraRomVerNum(deviceNode.currentFirmware);
		// Example: a parsed ROM version of 6 gives V1, and 7 or higher gives V3.
		return  (romVer < 7) ? NVCameraGeneration.V1 : NVCameraGeneration.V3;
	}
}
