/*
 * Runs against StandIns.IDENTITY_PROVIDER and the shared TokenManager. A signed-in access token
 * must be valid, and a stale one is replaced through the token endpoint. Refreshing must still
 * work when the provider returns no new refresh token, and SignOut revokes the token through the
 * browser. The last test drives RedirectListener directly, covering decoding of the code,
 * listening on loopback only, no leftover threads, and refusal of a wrong state.
 */
package com.solterix.erp.core.feed.client.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.oauth.exceptions.AuthenticationFailedException;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Sign-in in the browser, refresh and sign-out, against the identity-provider stand-in. */
class SignInTest {

    @Test
    void signInThroughTheBrowserGivesATokenThatTheProviderAccepts() throws Exception {
        TokenManager tokens = StandIns.signedIn();
        assertTrue(StandIns.IDENTITY_PROVIDER.isValid(tokens.getAccessToken()));
    }

    @Test
    void aStaleTokenIsRefreshedThroughTheTokenEndpoint() throws Exception {
        TokenManager tokens = StandIns.signedIn();
        String before = tokens.getAccessToken();
        // (6 - 4) * 1000 + 500 = 2500 ms. That is past the 2 s after which a 6-second token with a
        // 4-second stale buffer counts as stale, yet before the token expires.
        Thread.sleep((StandIns.TOKEN_LIFETIME_SECONDS - 4) * 1000 + 500);
        String after = tokens.getAccessToken();
        assertNotEquals(before, after);
        assertTrue(StandIns.IDENTITY_PROVIDER.isValid(after));
    }

    @Test
    void aProviderThatAnswersARefreshWithTheAccessTokenAloneIsRefreshedAgain() throws Exception {
        // From here a refresh answers with the access token alone. The finally below turns
        // rotation back on for the other tests sharing this provider.
        StandIns.IDENTITY_PROVIDER.setRotating(false);
        try {
            TokenManager tokens = StandIns.signedIn();
            String first = tokens.getAccessToken();
            Thread.sleep((StandIns.TOKEN_LIFETIME_SECONDS - 4) * 1000 + 500);
            String second = tokens.getAccessToken();
            // A second wait makes the refreshed token stale too, so the next refresh must work
            // with what the first one left.
            Thread.sleep((StandIns.TOKEN_LIFETIME_SECONDS - 4) * 1000 + 500);
            String third = tokens.getAccessToken();
            assertNotEquals(first, second);
            assertNotEquals(second, third);
            assertTrue(StandIns.IDENTITY_PROVIDER.isValid(third));
            assertNotNull(tokens.getIdToken());
        } finally {
            StandIns.IDENTITY_PROVIDER.setRotating(true);
        }
    }

    @Test
    void signOutEndsTheSessionAtTheProviderThroughTheBrowser() throws Exception {
        TokenManager tokens = StandIns.signedIn();
        String accessToken = tokens.getAccessToken();
        tokens.SignOut();
        // Revocation is polled up to 100 times at 100 ms, about 10 s.
        for (int i = 0; i < 100 && StandIns.IDENTITY_PROVIDER.isValid(accessToken); i++) {
            Thread.sleep(100);
        }
        assertTrue(!StandIns.IDENTITY_PROVIDER.isValid(accessToken));
        // The logout must appear in browser.log under DESKTOP_DIR, which shows it went through the
        // browser.
        String log = Files.readString(Path.of(System.getenv("DESKTOP_DIR"), "browser.log"));
        assertTrue(log.contains("/oauth2/logout?post_logout_redirect_uri="));
    }

    @Test
    void theRedirectHandsOnTheCodeAsSentAndRefusesAnotherState() throws Exception {
        HttpClient browser = HttpClient.newHttpClient();
        // Threads alive before the listener starts, kept so that non-daemon threads it leaves
        // behind can be spotted.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        RedirectListener listener = RedirectListener.startListeningForExchangeCode("/cb", "http://localhost/ok", "http://localhost/failed", "S1");
        int port = URI.create(listener.getAddress()).getPort();
        // Takes the first address of any interface not named "lo", or else 127.0.0.1. A refused
        // connection there shows the listener does not answer on that address.
        InetAddress network = NetworkInterface.networkInterfaces().filter(i -> !i.getName().equals("lo"))
                .flatMap(NetworkInterface::inetAddresses).findFirst().orElse(InetAddress.getByName("127.0.0.1"));
        assertThrows(ConnectException.class, () -> new Socket(network, port).close(), "the listener answers at " + network);
        HttpResponse<String> response = browser.send(HttpRequest.newBuilder(URI.create(listener.getAddress() + "?code=a%2Bb%25c%3D&state=S1")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("http://localhost/ok", response.headers().firstValue("Location").orElse(null));
        // The percent-encoded code must arrive decoded exactly once, with + kept as a plus rather
        // than turned into a space.
        assertEquals("a+b%c=", listener.waitForExchangeCode(5));
        // Waits up to 50 times 100 ms for new non-daemon threads to end.
        for (int i = 0; i < 50 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !t.isDaemon() && !threads.contains(t)); i++) {
            Thread.sleep(100);
        }
        assertTrue(Thread.getAllStackTraces().keySet().stream().allMatch(t -> t.isDaemon() || threads.contains(t)), "a thread of the listener is left");

        // A new listener expecting S1 receives S2, so it must redirect to the failed URL and make
        // waitForExchangeCode throw.
        RedirectListener refusing = RedirectListener.startListeningForExchangeCode("/cb", "http://localhost/ok", "http://localhost/failed", "S1");
        response = browser.send(HttpRequest.newBuilder(URI.create(refusing.getAddress() + "?code=abc&state=S2")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("http://localhost/failed", response.headers().firstValue("Location").orElse(null));
        assertThrows(AuthenticationFailedException.class, () -> refusing.waitForExchangeCode(5));
    }
}
