/*
 * Static helpers that read, check, write and clear one set of temporary AWS session credentials,
 * in a SharedPreferences the caller supplies, such as the one from
 * NVBusinessUtilA.getAWSCredentialSP.
 */
package com.melsatra.aws.android;

import android.content.SharedPreferences;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.BasicSessionCredentials;

/**
 * Keeps the temporary AWS credentials in SharedPreferences; the expiry is epoch milliseconds as text.
 */
public class AmazonSharedPreferencesWrapper {

	private static final String AWS_ACCESS_KEY = "AWS_ACCESS_KEY";
	private static final String AWS_SECRET_KEY = "AWS_SECRET_KEY";
	private static final String AWS_SECURITY_TOKEN = "AWS_SECURITY_TOKEN";
	private static final String AWS_EXPIRATION_DATE = "AWS_EXPIRATION_DATE";

	public static AWSSessionCredentials getCredentialsFromSharedPreferences(SharedPreferences sharedPreferences) {
		// Missing keys give null parts; an absent expiry counts as expired, so check
		// areCredentialsExpired first.
		return new BasicSessionCredentials(sharedPreferences.getString(AWS_ACCESS_KEY, null),
				sharedPreferences.getString(AWS_SECRET_KEY, null),
				sharedPreferences.getString(AWS_SECURITY_TOKEN, null));
	}

	public static boolean areCredentialsExpired(SharedPreferences sharedPreferences) {
		String expiration = sharedPreferences.getString(AWS_EXPIRATION_DATE, null);
		// No stored time counts as expired, and so does an expiry equal to now; text that is not a
		// decimal long throws NumberFormatException.
		return expiration == null || Long.parseLong(expiration) <= System.currentTimeMillis();
	}

	public static void storeCredentialsInSharedPreferences(SharedPreferences sharedPreferences, String accessKey,
			String secretKey, String securityToken, String expirationDate) {
		// All four keys go in one commit, so a reader never sees a new key paired with an old
		// token.
		sharedPreferences.edit()
				.putString(AWS_ACCESS_KEY, accessKey)
				.putString(AWS_SECRET_KEY, secretKey)
				.putString(AWS_SECURITY_TOKEN, securityToken)
				.putString(AWS_EXPIRATION_DATE, expirationDate)
				.commit();
	}

	public static void wipe(SharedPreferences sharedPreferences) {
		// clear empties the whole preferences file, not just these four keys.
		sharedPreferences.edit().clear().commit();
	}
}
