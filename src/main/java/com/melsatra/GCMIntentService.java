/*
 * Runs on the IntentService worker thread, one intent at a time: the id from the extra is saved in
 * a private preferences file, then sent with this install's UDID to the rest client. cleanGCM
 * removes only the saved id and sends nothing to the server.
 */
package com.melsatra;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoRequest;

/**
 * Push-registration receiver: stores the registration id it is handed and registers it with the
 * server for this install.
 */
public class GCMIntentService extends IntentService {

	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREF_FILE = "nvgcm";
	private static final String KEY_REGISTRATION_ID = "regid";

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		// An intent without the extra changes nothing, neither the stored id nor the server.
		if (regId == null) {
			return;
		}
		// commit writes synchronously, so the id is saved before the network call, and a failed
		// registration still leaves it saved.
		getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(KEY_REGISTRATION_ID, regId).commit();
		try {
			NVRestFactory.getRestClient().createUserPNSInfo(new NVRestAPICreateUserPNSInfoRequest(NVBusinessUtilA.getUDID(this), regId));
		} catch (NVAPIException e) {
			// An API failure is only logged; no retry is made here.
			e.printStackTrace();
		}
	}

	public static void cleanGCM(Context context) {
		context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().remove(KEY_REGISTRATION_ID).commit();
	}
}
