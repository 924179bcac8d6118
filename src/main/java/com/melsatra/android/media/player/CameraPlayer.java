package com.melsatra.android.media.player;

public class CameraPlayer {

	public PlayerController getPlayerController() {
		return null;
	}

	public class PlayerController {
		public void play() {
		}

		public void stop() {
		}

		public void startTalking() {
		}

		public void stopTalking() {
		}

		public void startRecording() {
		}

		public void stopRecording() {
		}
	}
}
