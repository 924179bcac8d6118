/*
 * Callbacks of a camera search: its start, its end, and each device node it finds.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface NVCameraFinderCallbackInterf {
    public void onSearchStart();
    public void onSearchEnd();
    public void onDeviceFound(NVDeviceNode deviceNode);
}
