/*
 * Runs a JDK HttpServer on a free loopback port. Each request's body and headers are stored in
 * copy-on-write lists, and each request is answered with the current status and answer fields. The
 * handler runs on server threads and reads those volatile fields there, so a test can change them,
 * or set hold, between requests. url() gives the address the tests post to, and stop() shuts the
 * server down.
 */
package com.tortatix.sdk.core.net;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** An HTTP server on 127.0.0.1 for the tests: keeps each request's body and headers, answers status and answer. */
public class LoopbackServer {
	public final List<String> bodies = new CopyOnWriteArrayList<>();
	public final List<Headers> headers = new CopyOnWriteArrayList<>();
	public volatile int status = 200;
	public volatile String answer = "{}";
	/** When set, each answer waits for it. */
	public volatile CountDownLatch hold;
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			headers.add(ex.getRequestHeaders());
			try {
				// The request is recorded before the wait, so a test already sees the body while
				// the reply is held. An interrupt restores the flag and the reply is still sent.
				if (hold != null) hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	public void stop() {
		// A delay of 0 stops the server at once, without waiting for exchanges that are in
		// progress.
		server.stop(0);
	}
}
