package com.melsatra.misc;

import android.app.Activity;
import android.app.AlertDialog;

import com.melsatra.clientj.webapi.exception.NVAPIException;

public class WarningDialog extends AlertDialog.Builder {

	public WarningDialog(Activity activity, NVAPIException e) {
		super(activity);
	}
}
