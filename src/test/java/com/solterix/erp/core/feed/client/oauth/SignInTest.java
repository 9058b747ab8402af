package com.solterix.erp.core.feed.client.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solterix.erp.core.feed.client.StandIns;
import com.solterix.erp.core.feed.client.oauth.exceptions.AuthenticationFailedException;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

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
        Thread.sleep((StandIns.TOKEN_LIFETIME_SECONDS - 4) * 1000 + 500);
        String after = tokens.getAccessToken();
        assertNotEquals(before, after);
        assertTrue(StandIns.IDENTITY_PROVIDER.isValid(after));
    }

    @Test
    void signOutEndsTheSessionAtTheProviderThroughTheBrowser() throws Exception {
        TokenManager tokens = StandIns.signedIn();
        String accessToken = tokens.getAccessToken();
        tokens.SignOut();
        for (int i = 0; i < 100 && StandIns.IDENTITY_PROVIDER.isValid(accessToken); i++) {
            Thread.sleep(100);
        }
        assertTrue(!StandIns.IDENTITY_PROVIDER.isValid(accessToken));
        String log = Files.readString(Path.of(System.getenv("DESKTOP_DIR"), "browser.log"));
        assertTrue(log.contains("/oauth2/logout?post_logout_redirect_uri="));
    }

    @Test
    void theRedirectHandsOnTheCodeAsSentAndRefusesAnotherState() throws Exception {
        HttpClient browser = HttpClient.newHttpClient();
        RedirectListener listener = RedirectListener.startListeningForExchangeCode("/cb", "http://localhost/ok", "http://localhost/failed", "S1");
        HttpResponse<String> response = browser.send(HttpRequest.newBuilder(URI.create(listener.getAddress() + "?code=a%2Bb%25c%3D&state=S1")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("http://localhost/ok", response.headers().firstValue("Location").orElse(null));
        assertEquals("a+b%c=", listener.waitForExchangeCode(5));

        RedirectListener refusing = RedirectListener.startListeningForExchangeCode("/cb", "http://localhost/ok", "http://localhost/failed", "S1");
        response = browser.send(HttpRequest.newBuilder(URI.create(refusing.getAddress() + "?code=abc&state=S2")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("http://localhost/failed", response.headers().firstValue("Location").orElse(null));
        assertThrows(AuthenticationFailedException.class, () -> refusing.waitForExchangeCode(5));
    }
}
