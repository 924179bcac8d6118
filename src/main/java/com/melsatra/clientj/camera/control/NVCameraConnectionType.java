/*
 * Names the ways a camera connection can be established, plus UNKNOWN.
 */
package com.melsatra.clientj.camera.control;

public enum NVCameraConnectionType {
    UNKNOWN,
    TCP_LAN,
    UDP_PUNCH,
    TCP_TRAN,
    ;
}
