// Stand-in for Amazon S3: serves the files of a folder, <folder>/<bucket>/<key>, at GET /bucket/key (path-style, as the SDK sends it to an IP endpoint) on 127.0.0.1.
package com.melsatra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class S3Stub {

	private final HttpServer server;
	/** GET requests served so far, found or not. */
	public final AtomicInteger gets = new AtomicInteger();

	public S3Stub(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any method gets the same answer here, and request signatures are never checked, unlike
		// S3, which verifies signed requests and handles PUT, HEAD and DELETE differently.
		server.createContext("/", ex -> {
			gets.incrementAndGet();
			File f = new File(folder, ex.getRequestURI().getPath().substring(1));
			if (f.isFile()) {
				send(ex, 200, Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, ("<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>")
						.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public String endpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
