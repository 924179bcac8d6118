/*
 * Tests LoadHelper.getBitmap against S3Stub, which serves objects from a temporary folder through
 * an endpoint that setUp points the AmazonClientManager's S3 client at. A file already on disk
 * comes back at once, with no listener call and no request. A missing file returns null and is
 * fetched in the background, and one GET serves every listener waiting on it. A missing object
 * reaches the listener as an error, and the next call fetches it again. Each test waits on the
 * listeners' latches, and tearDown stops the stub.
 */
package com.melsatra.loadImage;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.Request;
import com.amazonaws.handlers.AbstractRequestHandler;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.stubs.S3Stub;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Content of the stored object, compared byte for byte with the downloaded file, so a wrong or
	 * partial copy fails the test.
	 */
	private final byte[] jpeg = {1, 2, 3};
	private final LoadHelper helper = new LoadHelper();
	private AmazonClientManager manager;
	private S3Stub s3;

	/**
	 * Records the callbacks in the order they arrive as a string such as "start done". end is
	 * released by either onLoaderError or onLoaderDone, so awaiting it waits for whichever one
	 * ends the load. onProgess records nothing, which keeps progress counts out of the expected
	 * strings.
	 */
	static class Listener implements LoadHelper.LoaderProgess {
		final StringBuffer calls = new StringBuffer();
		final CountDownLatch end = new CountDownLatch(1);
		String error;
		public void onStrat(String key) { calls.append("start "); }
		public void onProgess(String key, int bytesTransferred) {}
		public void onLoaderError(String key, String error) { this.error = error; calls.append("error"); end.countDown(); }
		public void onLoaderDone(String key, File bitmap) { calls.append("done"); end.countDown(); }
	}

	@Before
	public void setUp() throws Exception {
		File objects = tmp.newFolder("s3");
		// The folder path is the bucket and then the key, matching the bucket bkt and key ev/a.jpg
		// requested below. ev/b.jpg is never written, and the error test relies on that.
		new File(objects, "bkt/ev").mkdirs();
		Files.write(new File(objects, "bkt/ev/a.jpg").toPath(), jpeg);
		s3 = new S3Stub(objects);
		manager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(RuntimeEnvironment.getApplication()));
		// The expiry is epoch milliseconds as a string, 3600000 ms (one hour) ahead, so the
		// credentials are not expired while the test runs.
		manager.setCredentials("AK", "SK", "TOK", String.valueOf(System.currentTimeMillis() + 3600000));
		manager.s3().setEndpoint(s3.endpoint());
	}

	@After
	public void tearDown() {
		s3.stop();
	}

	@Test
	public void fileAlreadyThereIsReturnedAtOnce() throws Exception {
		// newFile creates an empty file, so existence alone, not content, makes getBitmap return
		// it.
		File f = tmp.newFile("a.jpg");
		Listener l = new Listener();
		assertEquals(f, helper.getBitmap("u", f.getPath(), manager, "bkt", "ev/a.jpg", l, LoadHelper.FOLDER_THUMB));
		assertEquals("", l.calls.toString());
		assertEquals(0, s3.gets.get());
	}

	@Test
	public void missingFileIsDownloadedOnceForTwoListeners() throws Exception {
		// Every S3 request blocks in beforeRequest until the gate opens, so the first download is
		// still pending when the second listener asks. Without this the first download could
		// finish before b registers, and a single GET would say nothing about sharing.
		final CountDownLatch gate = new CountDownLatch(1);
		manager.s3().addRequestHandler(new AbstractRequestHandler() {
			@Override
			public void beforeRequest(Request<?> request) {
				try { gate.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
			}
		});
		File f = new File(tmp.getRoot(), "cache/a.jpg");
		Listener a = new Listener(), b = new Listener();
		assertNull(helper.getBitmap("u", f.getPath(), manager, "bkt", "ev/a.jpg", a, LoadHelper.FOLDER_IMAGE));
		assertNull(helper.getBitmap("u", f.getPath(), manager, "bkt", "ev/a.jpg", b, LoadHelper.FOLDER_IMAGE));
		gate.countDown();
		assertTrue(a.end.await(10, SECONDS) && b.end.await(10, SECONDS));
		assertEquals("start done", a.calls.toString());
		assertEquals("start done", b.calls.toString());
		// One GET for two getBitmap calls shows that the second call joined the pending download
		// instead of starting its own.
		assertEquals(1, s3.gets.get());
		assertArrayEquals(jpeg, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void missingObjectReachesListenersAsErrorAndIsTriedAgain() throws Exception {
		String path = new File(tmp.getRoot(), "cache/b.jpg").getPath();
		Listener a = new Listener(), b = new Listener();
		helper.getBitmap("v", path, manager, "bkt", "ev/b.jpg", a, LoadHelper.FOLDER_IMAGE);
		assertTrue(a.end.await(10, SECONDS));
		assertEquals("start error", a.calls.toString());
		// The error text passed to the listener carries the S3 error code for the absent key.
		assertTrue(a.error.contains("NoSuchKey"));
		helper.getBitmap("v", path, manager, "bkt", "ev/b.jpg", b, LoadHelper.FOLDER_IMAGE);
		assertTrue(b.end.await(10, SECONDS));
		assertEquals("start error", b.calls.toString());
		// Two GETs show that a failed key is not remembered: the second call asks S3 again and
		// fails the same way.
		assertEquals(2, s3.gets.get());
	}
}
