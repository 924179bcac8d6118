/*
 * Gives AmazonClientManager credentials whose expiry, passed as a string of epoch milliseconds, is
 * first one second past and then one hour ahead. s3 must refuse a client for the first and give
 * one for the second, so newly set credentials replace the expired ones.
 */
package com.melsatra.aws.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.melsatra.android.common.NVBusinessUtilA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazonClientManagerTest {

	@Test
	public void expiredCredentialsGiveNoClientUntilNewOnesAreSet() {
		AmazonClientManager manager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(RuntimeEnvironment.getApplication()));
		manager.setCredentials("AK", "SK", "TOK", String.valueOf(System.currentTimeMillis() - 1000));
		assertNull(manager.s3("alice", "policy"));
		manager.setCredentials("AK", "SK", "TOK", String.valueOf(System.currentTimeMillis() + 3600000));
		assertNotNull(manager.s3("alice", "policy"));
	}
}
