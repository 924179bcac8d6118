/*
 * Drives one camera session for the player. play gets a controller for the profile's current
 * device node and connects it on a new thread. The controller's callbacks then ask for video and
 * audio once logged in, keep the audio channel when channels are selected, and write each arriving
 * frame to the open recording. Talking and recording are switched through PlayerController and
 * share state with those callbacks: recordStream is guarded by the CameraPlayer monitor, while
 * talkThread and audioChannel are volatile.
 */
package com.melsatra.android.media.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.melsatra.app.NVAppConfig;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.manager.ProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the current device node without a renderer: it receives the camera's media frames, can
 * record them to a file under NVAppConfig.ROOT (each frame as its encoded packet) and can talk,
 * sending microphone audio to the camera's audio channel.
 */
public class CameraPlayer implements NVCameraControlCallbackInterf {

	private final PlayerController playerController = new PlayerController();
	private NVCameraControllerInterf cameraController = null;
	/**
	 * Set on a controller callback thread and read by startTalking on the caller's thread, hence
	 * volatile; it stays null until channels are selected.
	 */
	private volatile NVCameraChannelInfo audioChannel = null;
	/**
	 * Its value is the talk loop's stop signal; it is volatile so the loop sees the change.
	 */
	private volatile Thread talkThread = null;
	/**
	 * Guarded by the CameraPlayer monitor: startRecording, stopRecording and onMediaAvaliable all
	 * hold it.
	 */
	private OutputStream recordStream = null;

	public PlayerController getPlayerController() {
		return playerController;
	}

	public class PlayerController {
		public void play() {
			// Each call replaces cameraController, so stop must come before a second play for the
			// earlier session to be closed.
			cameraController = NVCameraControlFactory.getCameraController(CameraPlayer.this, ProfileManager.getInstance().getCurrentDeviceNode());
			// Connecting blocks, so it leaves the caller's thread; the media is asked for once logged in.
			new Thread(new Runnable() {
				@Override
				public void run() {
					cameraController.connectConfig();
				}
			}).start();
		}

		public void stop() {
			// Talking and recording are stopped before the connection closes; the talk thread ends
			// after its current read returns.
			stopTalking();
			stopRecording();
			// A stop before any play finds cameraController null.
			if ( null != cameraController ) {
				cameraController.closeConnection();
			}
		}

		/**
		 * Needs the camera's audio channel, known once the media is connected.
		 */
		public void startTalking() {
			final NVCameraChannelInfo channel = audioChannel;
			// A second call while talking is ignored, so only one microphone reader runs at a
			// time.
			if ( null == channel || null != talkThread ) {
				return;
			}
			// The microphone samples at the camera channel's rate; the cast requires an audio
			// channel's param to be NVCameraChannelParamAudio.
			final int rate = ((NVCameraChannelParamAudio) channel.param).samplerate;
			// The smallest buffer in bytes for 16-bit mono at that rate; reads use the same size,
			// so each sent frame holds at most that many bytes.
			final int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			talkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buf = new byte[size];
					audioRecord.startRecording();
					// stopTalking (or a later startTalking) replaces talkThread, which ends this loop.
					while ( talkThread == Thread.currentThread() ) {
						// read blocks until data arrives; a result of zero or less sends nothing.
						int read = audioRecord.read(buf, 0, size);
						if ( read > 0 ) {
							// copyOf trims the data to the bytes read, so a short read sends no
							// stale bytes; the timestamp is wall-clock milliseconds.
							cameraController.writeMediaFrame(new NVCameraMediaFrame(channel.channelID, NVMediaChannelMediaType.AUDIO, System.currentTimeMillis(), Arrays.copyOf(buf, read)));
						}
					}
					// stop and release run on this thread after the loop, so the recorder is freed
					// only once its last read has returned.
					audioRecord.stop();
					audioRecord.release();
				}
			});
			talkThread.start();
		}

		public void stopTalking() {
			// Only the flag is cleared; the thread notices after its current read returns, so
			// stopping is not immediate.
			talkThread = null;
		}

		/**
		 * Recording stays off when the file can't be made.
		 */
		public void startRecording() {
			synchronized (CameraPlayer.this) {
				// If recording is already on, the running file is kept.
				if ( null != recordStream ) {
					return;
				}
				new File(NVAppConfig.ROOT).mkdirs();
				try {
					// The name is the start time in epoch milliseconds plus ".rec", appended
					// directly to NVAppConfig.ROOT, so ROOT must end with a separator for the file
					// to land inside it.
					recordStream = new FileOutputStream(NVAppConfig.ROOT + System.currentTimeMillis() + ".rec");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void stopRecording() {
			synchronized (CameraPlayer.this) {
				if ( null != recordStream ) {
					try {
						// A close error is only logged; the field is cleared either way, so a new
						// recording can start.
						recordStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					recordStream = null;
				}
			}
		}
	}

	@Override
	public void onConnectionEstablished(NVCameraConnectionType connType) {
		// Once the login ack arrives, both video and audio are asked for; the map's keys pick the
		// media types.
		Map<NVMediaChannelMediaType, Integer> media = new HashMap<>();
		media.put(NVMediaChannelMediaType.VIDEO, 512 * 1024);
		media.put(NVMediaChannelMediaType.AUDIO, 4096);
		// 30 goes in as frameStoreSize and the map values as per-type frame byte sizes; no contact
		// code or client session is given.
		cameraController.connectMedia(30, media, null, null);
	}

	@Override
	public void onChannelSelected(List<NVCameraChannelInfo> channels) {
		for (NVCameraChannelInfo channel : channels) {
			// When several audio channels are listed, the last one wins.
			if ( NVMediaChannelMediaType.AUDIO == channel.mediaType ) {
				audioChannel = channel;
			}
		}
	}

	@Override
	public synchronized void onMediaAvaliable(NVCameraMediaFrame frame) {
		// Runs on the connection's thread under the same monitor as start and stop, so a frame
		// never reaches a stream that is closing.
		if ( null != recordStream ) {
			try {
				// Each frame is written as its whole encoded packet, back to back, with no extra
				// framing in the file.
				recordStream.write(frame.encode().getAllBytes());
			} catch (IOException e) {
				// A write failure ends recording; stopRecording takes the monitor again, which
				// Java allows because this thread already holds it.
				playerController.stopRecording();
			}
		}
	}

	/**
	 * Errors, lost connections, counters and plugin info are ignored, so nothing here reconnects
	 * after a loss.
	 */
	@Override
	public void onErrorHappend() {
	}

	@Override
	public void onConnectionLost() {
	}

	@Override
	public void onCounterAvaliable(String counter) {
	}

	@Override
	public void onPluginInfoAvaliable(NVCameraPluginInfo info) {
	}
}
