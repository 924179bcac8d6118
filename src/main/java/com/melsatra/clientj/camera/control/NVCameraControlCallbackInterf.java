/*
 * Receives events from a camera controller: the connection being established with its type,
 * errors, connection loss, the selected channel list, counter text, incoming media frames and
 * plugin info, each through its own method.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;

public interface NVCameraControlCallbackInterf {
    public void onConnectionEstablished(NVCameraConnectionType connType);
    public void onErrorHappend();
    public void onConnectionLost();
    public void onChannelSelected(final List<NVCameraChannelInfo> channels);
    public void onCounterAvaliable(final String counter);
    public void onMediaAvaliable(final NVCameraMediaFrame frame);
    public void onPluginInfoAvaliable(final NVCameraPluginInfo info);
}
