/*
 * Declares what a camera controller offers: reading channel and plugin lists, opening
 * configuration and media connections, switching channels, sending media frames and plugin info,
 * configuring stream counters, and closing the connection. The action methods return a boolean,
 * while the current channel list and connection type can be read back.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;
import java.util.Map;

public interface NVCameraControllerInterf {
    public List<NVCameraChannelInfo> getCurrentChannelInfos();
    public NVCameraConnectionType getCurrnetConnectionType();
    public boolean readChannels();
    public boolean connectConfig();
    public boolean connectMedia(final int frameStoreSize,
                                final Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> operateMediaType2FrameBytesSizeMap,
                                final Long contactCode,
                                final Long clientSession);
    public boolean changeChannel(final Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> operateMediaType2FrameBytesSizeMap,
                                 final Long contactCode,
                                 final Long clientSession);
    /**
     * The format is the stream counter interface's result format, the same type that getResult in
     * the counter implementation switches on to choose its text layout.
     */
    public void setCounter(int configTransferThreshold, NVStreamCounterInterf.NVStreamCounterResultFormat configTransferCounterFormat, boolean isUplink, boolean isDownlink, boolean isReport);
    public boolean writeMediaFrame(final NVCameraMediaFrame mediaFrame);
    public boolean writePluginInfo(final NVCameraPluginInfo pluginInfo);
    public boolean readPlugins(final List<Integer> ids, final List<NVCameraPluginInfo.NVCameraPluginType> types);
    public void closeConnection();

}
