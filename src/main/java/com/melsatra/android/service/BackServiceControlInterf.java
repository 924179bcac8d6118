/*
 * Lets callers get, replace or create the CameraPlayer held by a background service, and reach the
 * service's Handler.
 */
package com.melsatra.android.service;

import android.os.Handler;

import com.melsatra.android.media.player.CameraPlayer;

public interface BackServiceControlInterf {
	public CameraPlayer getCurrentCameraPlayer();
	public void setCurrentCameraPlayer(CameraPlayer cameraPlayer);
	public CameraPlayer newCameraPlayer();
	public Handler getServiceHandler();
}
