/*
 * Sets up the shared clients when the process starts, gives out a lazily created thread pool, and
 * runs logout. onCreate stores itself in the static app field and initialises the REST factory,
 * whose key manager then feeds the camera control factory. Logout first clears push and stored
 * cloud credentials on the calling thread. A background task then removes this device's push
 * registration on the server, and back on the UI thread it wipes keys and closes the activities.
 */
package com.melsatra.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.melsatra.GCMIntentService;
import com.melsatra.NetViewActivity;
import com.melsatra.SplashScreenActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteUserPNSInfoRequest;
import com.melsatra.manager.NVClientKeyManager;
import com.melsatra.manager.ProfileManager;
import com.melsatra.tcl.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetViewApp extends Application {

	public static NetViewApp app = null;

	private static ExecutorService pool = null;
	private static Object lock = new Object();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		NVRestFactory.init(new NVClientKeyManager(app), NVAppConfig.UCID, NVBusinessUtilA.getUDID(app));
		// Needs the REST factory set up on the line above, since it takes that factory's key
		// manager.
		NVCameraControlFactory.init(NVRestFactory.getKeyManager());
		ProfileManager.getInstance().setsKVDB(NVBusinessUtilA.getConfigKVDB(app));
		CrashHandler.getInstance().init(getApplicationContext());		
	}

	public static ExecutorService getPool() {
		// Locking makes only one caller create the pool; every later call returns the same pool of
		// four threads.
		synchronized (lock) {
			if(pool == null) {
				pool = Executors.newFixedThreadPool(4);
			}
		}
		return pool;
	}

	public void logout(Activity mainActivity, boolean isNeedToLogin){
		GCMIntentService.cleanGCM(mainActivity);
		AmazonClientManager clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(mainActivity));
		clientManager.wipe();
		new LogoutTask(mainActivity, isNeedToLogin).execute();
	}

	private class LogoutTask extends AsyncTask<Void, Void, Void>{

		private ProgressDialog pd  = null;
		Activity mainActivity;
		boolean isNeedToLogin;
		NVAPIException nVAPIException;
		String UDID;

		public LogoutTask(Activity mainActivity,  boolean isNeedToLogin){
			this.mainActivity = mainActivity;
			this.isNeedToLogin = isNeedToLogin;
		}

		@Override
		protected void onPreExecute() {
			if(pd != null && pd.isShowing()){
				pd.cancel();
				pd = null;
			}

			// The dialog cannot be cancelled or dismissed by touch, so it stays up until
			// onPostExecute closes it.
			pd = new ProgressDialog(mainActivity);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.more_exiting_str));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			UDID = NVBusinessUtilA.getUDID(mainActivity);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			UDID = NVBusinessUtilA.getUDID(mainActivity);
			NVRestAPIDeleteUserPNSInfoRequest request = new NVRestAPIDeleteUserPNSInfoRequest();
			request.udid = UDID;
			try {
				NVRestFactory.getRestClient().deleteUserPNSInfo(request);
			} catch (NVAPIException e) {
				// The error is kept rather than thrown, so onPostExecute still runs and the local
				// logout finishes.
				nVAPIException = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(pd != null && pd.isShowing()){
				pd.cancel();
				pd = null;
			}

			NVRestFactory.getKeyManager().wipeAll();
			// Closes the activity held in the static field, if one is set, as well as the activity
			// passed in; with isNeedToLogin the splash screen is started from the finishing
			// activity.
			if(NetViewActivity.mainActivity != null)
				NetViewActivity.mainActivity.finish();
			mainActivity.finish();
			if(isNeedToLogin){
				mainActivity.startActivity(new Intent(mainActivity , SplashScreenActivity.class));
			}

			super.onPostExecute(result);
		}
	}
}
