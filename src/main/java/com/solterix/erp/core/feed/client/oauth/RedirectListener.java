package com.solterix.erp.core.feed.client.oauth;

import com.solterix.erp.core.feed.client.oauth.exceptions.AuthenticationFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.ListenFailedException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A {@code RedirectListener} handles listening at the OIDC redirect URI.
 * An instance is returned when listening for the exchange code starts, and is used
 * to wait for the code the browser delivers after signing in.
 */
public class RedirectListener {
	/**
	 * The HTTP server.
	 */
	private final HttpServer server;

	/**
	 * The listen path without host and port.
	 */
	private final String listenPath;

	/**
	 * The exchange code future.
	 */
	private final CompletableFuture<String> exchangeCodeFuture;

	/**
	 * Creates a new OIDC redirect.
	 *
	 * @param server the HTTP server
	 * @param listenPath the listen path without host and port
	 * @param exchangeCodeFuture the exchange code future
	 */
	private RedirectListener(
		HttpServer server,
		String listenPath,
		CompletableFuture<String> exchangeCodeFuture) {
		this.server = server;
		this.listenPath = listenPath;
		this.exchangeCodeFuture = exchangeCodeFuture;
	}

	/**
	 * Gets the address of the OIDC redirect.
	 * 	
	 * @return the address of the OIDC redirect
	 */
	public String getAddress() {
		return "http://[::1]:" + this.server.getAddress().getPort() + this.listenPath;
	}

	/**
	 * Waits for an exchange code to be given.
	 * Will throw an exception if timed out.
	 *
	 * @param timeoutInSeconds the timeout until considering as timed out
	 * @return the exchange code
	 * @throws AuthenticationFailedException If an exception has occurred or timed out while waiting for an exchange code
	 */
	public String waitForExchangeCode(int timeoutInSeconds) throws AuthenticationFailedException {
		try {
			return this.exchangeCodeFuture.get(timeoutInSeconds, TimeUnit.SECONDS);
		} catch (TimeoutException | ExecutionException | InterruptedException e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new AuthenticationFailedException("Authentication failed", e);
		} finally {
			// The server and its worker thread stop in every outcome, so a listener serves one
			// sign-in and this method is meant to be called once.
			this.server.stop(0);
			((ExecutorService) this.server.getExecutor()).shutdown();
		}
	}

	/**
	 * The probe socket closes before the server binds. If another process takes the port in
	 * between, server creation fails with ListenFailedException.
	 */
	private static int findFreePort() {
		try (var socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts listening for the exchange code.
	 * The exchange code is delivered by the browser when it is redirected after signing in.
	 * It will return the OIDC redirect including the future with methods to start work like 
	 * waiting for the exchange code with timeout or getting the address of the OIDC redirect.
	 *
	 * @param listenPath HTTP server's listen path
	 * @param completedRedirectPath URI path redirecting the Web browser after sign in success
	 * @param failedRedirectPath URI path redirecting the Web browser after sign in failure
	 * @param expectedState the expected state
	 * @return the OIDC redirect
	 * @throws ListenFailedException if the listener wasn't able to start at the desired port
	 */
	public static RedirectListener startListeningForExchangeCode(
		String listenPath,
		String completedRedirectPath,
		String failedRedirectPath,
		String expectedState) throws ListenFailedException {
		if (listenPath == null) {
			throw new IllegalArgumentException("listenPath must be non-null");
		}
		
		if (completedRedirectPath == null) {
			throw new IllegalArgumentException("completedRedirectPath must be non-null");
		}
		
		if (failedRedirectPath == null) {
			throw new IllegalArgumentException("failedRedirectPath must be non-null");
		}
		
		if (expectedState == null) {
			throw new IllegalArgumentException("expectedState must be non-null");
		}

		var exchangeCodeFuture = new CompletableFuture<String>();

		HttpServer server;
		int port = findFreePort();
		try {
			// Only the loopback address of getAddress is bound. A backlog of 0 leaves the queue
			// length to the system default.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("::1"), port), 0);
		} catch (IOException e) {
			throw new ListenFailedException("Could not start HTTP server at port " + port, e);
		}

		server.createContext(listenPath, exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String exchangeCode = extractQueryParameter(query, "code");
			String state = extractQueryParameter(query, "state");

			// State is checked first, so a code that arrives with a missing or different state is
			// rejected and never handed on.
			if (state != null && state.equals(expectedState)) {
				if (exchangeCode == null || exchangeCode.isEmpty()) {
					exchange.getResponseHeaders().set("Location", failedRedirectPath);
					// Status 302 with length -1 sends the redirect with no body.
					exchange.sendResponseHeaders(302, -1);
					// Only the first completion of the future counts. Later requests still
					// redirect the browser but cannot change the result.
					exchangeCodeFuture.completeExceptionally(new AuthenticationFailedException("No exchange code received"));
				} else {
					// Send the browser to the completion page and hand the code to the waiting caller.
					exchange.getResponseHeaders().set("Location", completedRedirectPath);
					exchange.sendResponseHeaders(302, -1);
					exchangeCodeFuture.complete(exchangeCode);
				}
			} else {
				exchange.getResponseHeaders().set("Location", failedRedirectPath);
				exchange.sendResponseHeaders(302, -1);
				exchangeCodeFuture.completeExceptionally(new AuthenticationFailedException("State mismatch"));
			}

			exchange.close();
		});

		// A single worker thread handles requests one at a time.
		server.setExecutor(Executors.newSingleThreadExecutor());
		server.start();

		return new RedirectListener(server, listenPath, exchangeCodeFuture);
	}

	/**
	 * Returns the first value for the name, URL-decoded as UTF-8, or null if absent. A pair
	 * without exactly one '=' is skipped, so both "code=" and values containing '=' give null.
	 */
	private static String extractQueryParameter(String query, String parameterName) {
		if (query == null) {
			return null;
		}

		for (String param : query.split("&")) {
			String[] parts = param.split("=");
			if (parts.length == 2 && parts[0].equals(parameterName)) {
				return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
			}
		}

		return null;
	}
}
