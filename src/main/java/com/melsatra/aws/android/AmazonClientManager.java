/*
 * Creates an S3 client from credentials kept in the given shared preferences. The client is built
 * on first request and cached. clearCredentials drops the cached client and wipes the stored
 * values, so the next s3() call builds a new client from whatever is stored then.
 */
package com.melsatra.aws.android;

import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

@SuppressWarnings("deprecation")
public class AmazonClientManager {

	private static final String LOG_TAG = "AmazonClientManager";
	private AmazonS3Client s3Client = null;
	private SharedPreferences sharedPreferences = null;

	public AmazonClientManager(SharedPreferences settings) {
		sharedPreferences = settings;
	}

	/*
	 * S3 Methods
	 */
	public AmazonS3Client s3() {
		if (s3Client == null) {
			AWSCredentials credentials = AmazonSharedPreferencesWrapper
					.getCredentialsFromSharedPreferences(sharedPreferences);
			s3Client = new AmazonS3Client(credentials);
		}
		return s3Client;
	}

	/**
	 * Returns the cached client if one exists, without checking expiry; otherwise builds one only
	 * when validation passes, and returns null when the stored credentials have expired.
	 */
	public AmazonS3Client s3(String username, String policyType) {

		if (s3Client == null) {
			if (validateCredentials(username, policyType)) {
				AWSCredentials credentials = AmazonSharedPreferencesWrapper
						.getCredentialsFromSharedPreferences(sharedPreferences);

				s3Client = new AmazonS3Client(credentials);
			}
		}
		return s3Client;
	}

	/*
	 * Credentials Management
	 */

	public boolean validateCredentials(String username, String policyType) {
		// Returns false only when the stored credentials have expired, and in that case also wipes
		// them and the cached client.
		boolean result = true;

		if (AmazonSharedPreferencesWrapper.areCredentialsExpired(sharedPreferences)) {
			Log.i(LOG_TAG, "Credentials were expired.");
			clearCredentials();
			result = false;
		}
		return result;
	}

	public boolean setCredentials(String accessKey, String secretKey, String securityToken, String expirationDate) {
		AmazonSharedPreferencesWrapper.storeCredentialsInSharedPreferences(sharedPreferences, accessKey, secretKey,
				securityToken, expirationDate);

		// Returns true whatever happens in the store call.
		return true;
	}

	public void clearCredentials() {
		s3Client = null;
		wipe();
	}

	/*
	 * Common Methods
	 */
	public void wipe() {
		AmazonSharedPreferencesWrapper.wipe(sharedPreferences);
	}
}
