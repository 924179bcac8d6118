/*
 * Hosts a bound service that keeps the currently selected camera player and drives it through
 * posted messages. A client binds, uses the returned binder to create or set the player and to get
 * the service handler, and then posts the message codes below to that handler. Each code becomes
 * one call on the player's controller, and a code that arrives while no player is set is ignored.
 * Binder calls and handler callbacks read and write the same player field.
 */
package com.melsatra.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melsatra.android.media.player.CameraPlayer;

public class BackService extends Service {
	private static final String TAG = "BackService";
	
	public static final String 	ServiceName = "com.melsatra.tcl.android.service.BackService";
	
	/**
	 * Codes handled in handleMessage; any other value of msg.what reaches the default branch and
	 * does nothing.
	 */
	public static final int MSG_START_PLAYER 	= 2;
	public static final int MSG_END_PLAYER 		= 3;
	public static final int MSG_START_TALK 		= 4;
	public static final int MSG_END_TALK 		= 5;
	public static final int MSG_START_RECORD 	= 6;
	public static final int MSG_END_RECORD 		= 7;
	
	private ServiceBinder serviceBinder 		= new ServiceBinder();
	private Handler handler 					= null;
	private CameraPlayer currentCameraPlayer 	= null;
	
	public BackService() {

	}
	
	@Override
	public void onCreate() {
		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// handleMessage runs on that thread; the handler stays null until onCreate has run.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "bs handler message:" + msg.what);
				switch (msg.what) {
				case MSG_START_PLAYER:
					// Each case checks the player first, so a message posted before a player is
					// set, or after it is set to null, has no effect.
					if ( null != currentCameraPlayer ) {
						currentCameraPlayer.getPlayerController().play();
					}
					break;
				case MSG_END_PLAYER:
					System.out.println("end player");
					if ( null != currentCameraPlayer ) {
						currentCameraPlayer.getPlayerController().stop();
					}
					break;
				case MSG_START_TALK:
					if ( null != currentCameraPlayer ) {
						currentCameraPlayer.getPlayerController().startTalking();
					}
					break;
				case MSG_END_TALK:
					if ( null != currentCameraPlayer ) {
						currentCameraPlayer.getPlayerController().stopTalking();
					}
					break;
				case MSG_START_RECORD:
					if ( null != currentCameraPlayer ) {
						currentCameraPlayer.getPlayerController().startRecording();
					}
					break;
				case MSG_END_RECORD:
					if ( null != currentCameraPlayer ) {
						currentCameraPlayer.getPlayerController().stopRecording();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		super.onCreate();
	}

	/**
	 * Returned by onBind; every method reads or writes the fields that the handler above also
	 * uses.
	 */
	public class ServiceBinder extends Binder implements BackServiceControlInterf {

		@Override
		public CameraPlayer getCurrentCameraPlayer() {
			return currentCameraPlayer;
		}

		@Override
		public void setCurrentCameraPlayer(CameraPlayer cameraPlayer) {
			currentCameraPlayer = cameraPlayer;
		}

		@Override
		public CameraPlayer newCameraPlayer() {
			// Replaces the current player with a fresh one and returns it; the earlier player is
			// only dropped from this field.
			currentCameraPlayer = new CameraPlayer();
			return currentCameraPlayer;
		}
		
		@Override
		public Handler getServiceHandler() {
			return handler;
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
