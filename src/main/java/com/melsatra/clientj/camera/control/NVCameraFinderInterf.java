/*
 * Runs a timed camera search filtered by device ids, or a timed listen for config replies; stop
 * ends either.
 */
package com.melsatra.clientj.camera.control;

import java.util.List;

public interface NVCameraFinderInterf {
    public void startSearch(int timeoutInSeconds, final List<String> idFilter);
    public void startListenOnConfig(int timeoutInSeconds);
    public void stop();
}
