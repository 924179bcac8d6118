/*
 * Static helpers over the app's private preferences and S3: a per-install id, a JSON key-value
 * config stored as text, the preferences file for AWS credentials, a username check, the UI
 * language, and a download of one S3 object to a local file.
 */
package com.melsatra.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.services.s3.model.S3Object;
import com.melsatra.aws.android.AmazonClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONObject;

public class NVBusinessUtilA {

	private static final String PREF_FILE = "nvconfig";
	private static final String KEY_UDID = "udid";
	private static final String KEY_CONFIG_KVDB = "kvdb";
	private static final String AWS_PREF_FILE = "nvaws";

	/** A random id made on first use and kept for this install. */
	public static String getUDID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String udid = sp.getString(KEY_UDID, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// commit stores the id synchronously, so later calls, GCMIntentService among them, get
			// the same id.
			sp.edit().putString(KEY_UDID, udid).commit();
		}
		return udid;
	}

	public static SharedPreferences getAWSCredentialSP(Context context) {
		return context.getSharedPreferences(AWS_PREF_FILE, Context.MODE_PRIVATE);
	}

	public static boolean validateUsernamePattern(String username) {
		// Allows 3 to 64 letters, digits, underscores, dots, at signs or hyphens; matches needs
		// the whole string to fit, so "ab" and "a b" both fail.
		return username.matches("[A-Za-z0-9_.@-]{3,64}");
	}

	public static String getLocale(Context context) {
		// Only the language code, such as "en", is returned, without the country.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static JSONObject getConfigKVDB(Context context) {
		// A missing entry yields an empty object; stored text that is not valid JSON makes the
		// constructor throw.
		return new JSONObject(context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(KEY_CONFIG_KVDB, "{}"));
	}

	public static void saveConfigKVDB(JSONObject config, Context context) {
		context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG_KVDB, config.toString()).commit();
	}

	/** Writes the object into file; an error of S3, such as a missing object, is thrown to the caller. */
	public static boolean downloadAWSFile(AmazonClientManager clientManager, String bucket, String key, File file) throws IOException {
		S3Object object = clientManager.s3().getObject(bucket, key);
		// file must have a parent path, since getParentFile is dereferenced; mkdirs makes any
		// missing folders.
		file.getParentFile().mkdirs();
		try (InputStream in = object.getObjectContent(); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		// It is true whenever the method returns; failures arrive as exceptions.
		return true;
	}
}
