/*
 * Builds a warning with an OK button that only dismisses; the caller still shows it.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.app.AlertDialog;

import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.tcl.R;

public class WarningDialog extends AlertDialog.Builder {

	public WarningDialog(Activity activity, NVAPIException e) {
		super(activity);
		setTitle(R.string.warning_str);
		// E.g. BUSINESS_ERROR / ERR_NO_PERMISSION / not your device, or two parts when the message
		// is null.
		setMessage(e.getCode() + " / " + e.getResult() + (e.getMessage() == null ? "" : " / " + e.getMessage()));
		setPositiveButton(R.string.ok_str, null);
	}
}
