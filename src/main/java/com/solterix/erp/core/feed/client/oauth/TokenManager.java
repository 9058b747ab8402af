/*
 * Keeps one process-wide set of OAuth tokens, first filled by an interactive PKCE sign-in through
 * OAuth and later renewed with the refresh-token grant against the token URL. createInstance must
 * run once before any getInstance call. SignIn and refreshAccessToken both hand the token
 * endpoint's JSON to setTokenResponse, which stores the tokens under tokenLock and derives the
 * stale and expiry instants. getAccessToken serves the cached token until it is stale and then
 * refreshes, and getAccessTokenWithInteractiveRefresh falls back to a new sign-in. SignOut calls
 * OAuth.signOut with the id token, then clears all token state.
 */
package com.solterix.erp.core.feed.client.oauth;

import com.solterix.erp.core.feed.client.oauth.exceptions.AuthenticationFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.ListenFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.LogOutFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.RefreshFailedException;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenManager {

    /**
     * Set only by createInstance. getInstance throws until then, and a second createInstance
     * throws, so the configuration can't be replaced.
     */
    private static TokenManager instance;

    public static TokenManager createInstance(String clientId, String authUrl, String tokenUrl, String logOutUrl, String scopes, String signInCompletedUrl, String signInFailedUrl, String signOutCompletedUrl, Integer staleBufferInSeconds) {
        if (instance != null) throw new RuntimeException("TokenManager already created");
        instance = new TokenManager( clientId, authUrl, tokenUrl, logOutUrl, scopes, signInCompletedUrl, signInFailedUrl, signOutCompletedUrl, staleBufferInSeconds );
        return instance;
    }
    public static TokenManager getInstance() {
        if (instance == null) throw new RuntimeException("TokenManager not created");
        return instance;

    }

    private final Logger logger = LoggerFactory.getLogger(TokenManager.class);
    private final String clientId, authUrl, tokenUrl, logOutUrl, scopes, signInCompletedUrl, signInFailedUrl, signOutCompletedUrl;
    /**
     * Seconds taken off the expiry to get the stale point. It is unboxed in setTokenResponse, so
     * it must not be null.
     */
    private final Integer staleBufferInSeconds;
    private String accessToken, idToken, refreshToken;
    /**
     * Instant.MIN makes every time check treat the token as stale and expired until
     * setTokenResponse runs.
     */
    private Instant accessTokenStaleAt = Instant.MIN;
    private Instant accessTokenExpiry = Instant.MIN;
    private final Object tokenLock = new Object();


    private TokenManager(String clientId, String authUrl, String tokenUrl, String logOutUrl, String scopes, String signInCompletedUrl, String signInFailedUrl, String signOutCompletedUrl, Integer staleBufferInSeconds) {
        this.clientId = clientId;
        this.authUrl = authUrl;
        this.tokenUrl = tokenUrl;
        this.logOutUrl = logOutUrl;
        this.scopes = scopes;
        this.signInCompletedUrl = signInCompletedUrl;
        this.signInFailedUrl = signInFailedUrl;
        this.signOutCompletedUrl = signOutCompletedUrl;
        this.staleBufferInSeconds = staleBufferInSeconds;
    }


    public void SignIn(int timeoutInSeconds) throws AuthenticationFailedException, ListenFailedException {
        JSONObject responseToken = OAuth.authorizationCodeFlowWithPKCE(authUrl, tokenUrl, clientId, scopes, signInCompletedUrl, signInFailedUrl, timeoutInSeconds);
        setTokenResponse(responseToken);
    }

    public void SignOut() throws LogOutFailedException {
        // The provider call comes first, so if it throws LogOutFailedException the held tokens
        // stay as they were.
        OAuth.signOut(logOutUrl, signOutCompletedUrl, getIdToken());
        synchronized (tokenLock) {
            accessToken = null;
            idToken = null;
            refreshToken = null;
            accessTokenStaleAt = Instant.MIN;
            accessTokenExpiry = Instant.MIN;
        }
    }

    /**
     * Called only from getAccessToken, with tokenLock held and refreshToken not null; Map.of would
     * throw NullPointerException on a null value. setTokenResponse takes the same lock again,
     * which Java monitors allow.
     */
    private void refreshAccessToken() throws RefreshFailedException {
        Map<String, String> params = Map.of(
                "grant_type", "refresh_token",
                "refresh_token", refreshToken,
                "client_id", clientId
        );

        // Builds a form body such as grant_type=refresh_token&refresh_token=...&client_id=...,
        // with each key and value URL-encoded as UTF-8. The order of the pairs follows Map.of
        // iteration.
        String form = params.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" +
                        URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(tokenUrl))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form))
                .build();
        HttpResponse<String> response;
        try {
             response = HttpClient.newHttpClient()
                    .send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException e) {
            throw new RefreshFailedException(e);
        }

        if (response.statusCode() != 200) {
            throw new RefreshFailedException("Refresh failed: " + response.body());
        }
        JSONObject oidcResponseToken = new JSONObject(response.body());
        setTokenResponse(oidcResponseToken);

    }

    /**
     * A missing refresh_token or id_token keeps the one held, as a refresh answer need not repeat
     * them; without any refresh token, refreshing is off in getAccessToken. For example,
     * expires_in 3600 with a 300 second buffer makes the token stale after 3300 seconds.
     */
    private void setTokenResponse( JSONObject oidcResponseToken ) {

        synchronized (tokenLock) {
            // access_token is read first, so a response without it throws JSONException before any
            // field changes. That exception is not a RefreshFailedException, so it skips the
            // stale-token fallback in getAccessToken.
            accessToken = oidcResponseToken.getString("access_token");
            idToken = oidcResponseToken.optString("id_token", idToken);
            refreshToken = oidcResponseToken.optString("refresh_token", refreshToken);
            int expiresIn = oidcResponseToken.optInt("expires_in", 3600); // default to 1 hour
            accessTokenExpiry = Instant.now().plusSeconds(expiresIn);
            accessTokenStaleAt = accessTokenExpiry.minusSeconds(staleBufferInSeconds);
        }
    }

    /**
     * Only a RefreshFailedException leads to a new sign-in, which may take up to 28800 seconds (8
     * hours); the RuntimeException for having no token at all passes through. If the sign-in or
     * the second read fails, the process exits with status 1, and the empty return is there only
     * because the compiler needs one.
     */
    public String getAccessTokenWithInteractiveRefresh() {
        try {
            return getAccessToken();
        } catch (RefreshFailedException refreshFailedException) {
            try {
                SignIn(28800);
                return getAccessToken();
            } catch (Exception ex) {
                logger.warn("Failed to interactively refresh access token. Shutting down application", ex);
                System.exit(1);
                return "";
            }
        }
    }

    public String getAccessToken() throws RefreshFailedException {


        // The lock is held across the HTTP refresh, so concurrent callers wait and only one
        // refresh runs at a time. Take expires_in 3600 with a 300 second buffer: at 3000 seconds
        // the cached token is returned. At 3400 a refresh runs, and if it fails the old token is
        // still returned with a warning. After 3600 a failed refresh throws. Without a refresh
        // token, the cached token is returned until 3600 and RefreshFailedException is thrown
        // after that.
        synchronized (tokenLock) {
            if (accessToken == null) {
                throw new RuntimeException("No access token available. Did we forget to call setTokenResponse()?");
            }

            if (refreshToken == null && Instant.now().isAfter(accessTokenExpiry)) {
                throw new RefreshFailedException("No refresh token available");
            }

            if (refreshToken == null || Instant.now().isBefore(accessTokenStaleAt)) {
                return accessToken;
            }

            try {
                refreshAccessToken();
            } catch (RefreshFailedException e) {
                if (Instant.now().isAfter(accessTokenExpiry)) {
                    throw e;
                }
                else {
                    logger.warn("Failed to refresh access token, falling back to stale token", e);
                }
            }

            return accessToken;
        }
    }

    public String getIdToken() {
        synchronized (tokenLock) { return idToken; }
    }

    public Instant getAccessTokenExpiry() {
        synchronized (tokenLock) { return accessTokenExpiry; }
    }
}
