/*
 * Login entry point. A tap on the button sends the username, the MD5 of the password, the
 * install's UDID and the client locale to createUserToken in an AsyncTask, behind a
 * non-cancellable progress dialog. Success starts NetViewActivity and finishes this one; an API
 * error is shown in a WarningDialog and the form stays.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.misc.WarningDialog;
import com.melsatra.tcl.R;
import com.netview.util.common.MD5;

/**
 * Goes on to NetViewActivity when a valid user credential is stored; otherwise asks for one.
 */
public class SplashScreenActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NVKeyManager keyManager = NVRestFactory.getKeyManager();
		if (keyManager.isCredentialValid(keyManager.loadUserCredential())) {
			startActivity(new Intent(this, NetViewActivity.class));
			finish();
			// The return keeps the login layout from being set on an activity that is already
			// finishing.
			return;
		}
		setContentView(R.layout.login_activity);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on the UI thread before the task starts, because doInBackground
		// must not touch views.
		final String username = ((EditText) findViewById(R.id.username_et)).getText().toString();
		final String password = ((EditText) findViewById(R.id.password_et)).getText().toString();
		new AsyncTask<Void, Void, Void>() {
			// Written in doInBackground and read in onPostExecute; AsyncTask orders the two, so no
			// lock is needed.
			NVAPIException nVAPIException;
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(SplashScreenActivity.this);
				pd.setMessage(getString(R.string.pd_message_loading_str));
				// The dialog can't be dismissed, so the user stays on it until the request ends.
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The call's result is not read here; success is judged only by no
					// NVAPIException being thrown.
					NVRestFactory.getRestClient().createUserToken(new NVRestAPICreateUserTokenRequest(username, MD5.genMD5(password),
							NVBusinessUtilA.getUDID(SplashScreenActivity.this), NVRestFactory.getKeyManager().getClientLocale()));
				} catch (NVAPIException e) {
					e.printStackTrace();
					nVAPIException = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				pd.dismiss();
				if (nVAPIException != null) {
					new WarningDialog(SplashScreenActivity.this, nVAPIException).show();
				} else {
					startActivity(new Intent(SplashScreenActivity.this, NetViewActivity.class));
					finish();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
}
