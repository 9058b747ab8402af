package com.solterix.erp.core.feed.client.oauth;

import com.solterix.erp.core.feed.client.oauth.exceptions.AuthenticationFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.ListenFailedException;
import com.solterix.erp.core.feed.client.oauth.exceptions.LogOutFailedException;
import com.nimbusds.jose.Payload;
import com.nimbusds.jwt.SignedJWT;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Base64;

import org.json.JSONObject;

/**
 * A {@code OAuth} handles signing in and signing out a user via the Authorization Code
 * flow with the Proof Key for Code Exchange (PKCE) extension.
 */
public class OAuth {
	/**
	 * Path of the redirect URI served by the local listener; RedirectListener supplies the host
	 * and port.
	 */
	private static final String REDIRECT_PATH = "/oauth2redirect";

	private static final Charset ENCODING_CHARSET = StandardCharsets.UTF_8;
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	/**
	 * Authenticates the user via authorization code flow with PKCE. 
	 * At a high level, this works as follows:
	 * <ul>
	 *     <li>Generate a code verifier, a random string that must meet certain criteria.</li>
	 *     <li>Generate a code challenge from the code verifier.</li>
	 *     <li>Generate a nonce, a random string to prevent replay attacks.</li>
	 *     <li>Generate a state, a random string to prevent CSRF attacks.</li>
	 *     <li>Start listening for the OIDC redirect (a simple HTTP server).</li>
	 *     <li>Open the default browser and feed the app the authorization URL, with
	 *     code challenge, nonce, and state included.</li>
	 *     <li>Enter the user credentials in the browser and wait for redirection.</li>
	 *     <li>The app will capture the exchange code from the redirect, calling the
	 *     token URL and providing the code, along with the code verifier, to get the token response.</li>
	 * </ul>
	 * The token response is returned as received from the token URL after the nonce of
	 * its id token has been checked. The client app is responsible for handling the
	 * tokens it contains.
	 *
	 * @param authUrl base URI of the authorization endpoint, without query parameters
	 * @param tokenUrl base URI of the token endpoint
	 * @param clientId OAuth 2.0 client identifier
	 * @param scopes OAuth 2.0 scopes
	 * @param signInCompletedUrl location URI where browser will be redirected to after sign in success
	 * @param signInFailedUrl location URI where browser will be redirected to after sign in failure
	 * @param timeoutInSeconds how many seconds to wait before considering authentication as timed out
	 * @return      the JSON response from the token URL
	 * @throws ListenFailedException if listening for the OIDC redirect fails
	 * @throws AuthenticationFailedException if the user could not be authenticated
	 */
	public static JSONObject authorizationCodeFlowWithPKCE(
		String authUrl,
		String tokenUrl,
		String clientId,
		String scopes,
		String signInCompletedUrl,
		String signInFailedUrl,
		int timeoutInSeconds) throws ListenFailedException, AuthenticationFailedException {
		
		// Every input is required, and a missing one fails before any listener starts or browser
		// opens.
		if (authUrl == null) {
			throw new IllegalArgumentException("authUrl must be non-null");
		}
		
		if (tokenUrl == null) {
			throw new IllegalArgumentException("tokenUrl must be non-null");
		}
		
		if (clientId == null) {
			throw new IllegalArgumentException("clientId must be non-null");
		}
		
		if (scopes == null) {
			throw new IllegalArgumentException("scopes must be non-null");
		}
		
		if (signInCompletedUrl == null) {
			throw new IllegalArgumentException("signInCompletedUrl must be non-null");
		}
		
		if (signInFailedUrl == null) {
			throw new IllegalArgumentException("signInFailedUrl must be non-null");
		}
		
		// The timeout bounds the wait for the browser redirect, so it must be at least one second.
		if (timeoutInSeconds <= 0) {
			throw new IllegalArgumentException("timeoutInSeconds must be positive");
		}

		
		// The verifier stays local. Only its hash goes to the browser, and the verifier itself is
		// sent later with the code.
		var codeVerifier = generateCodeVerifier();
		var codeChallenge = generateCodeChallenge(codeVerifier);
		var nonce = generateNonce();
		// State must exist before the listener starts, because the listener rejects any redirect
		// whose state differs.
		var state = generateState();

		// Listen for the redirect in the background.
		RedirectListener redirectListener = RedirectListener.startListeningForExchangeCode(
			REDIRECT_PATH,
			signInCompletedUrl,
			signInFailedUrl,
			state);
		// The token request must repeat this exact redirect URI, so it is kept for that call.
		String redirectUri = redirectListener.getAddress();

		// OAuth requires the parameters to be URL-encoded.
		String authUriWithParameters = authUrl +
			"?client_id=" + URLEncoder.encode(clientId, ENCODING_CHARSET) +
			"&response_type=code" +
			"&redirect_uri=" + URLEncoder.encode(redirectUri, ENCODING_CHARSET) +
			"&scope=" + URLEncoder.encode(scopes, ENCODING_CHARSET) +
			"&code_challenge=" + URLEncoder.encode(codeChallenge, ENCODING_CHARSET) +
			"&code_challenge_method=S256" +
			"&nonce=" + URLEncoder.encode(nonce, ENCODING_CHARSET) + "" +
			"&state=" + URLEncoder.encode(state, ENCODING_CHARSET);

		// The listener is already running, so the redirect cannot arrive unheard. Any failure to
		// open the browser, including a platform without desktop support, surfaces as an unchecked
		// RuntimeException.
		try {
			Desktop.getDesktop().browse(new URI(authUriWithParameters));
		} catch (Exception e) {
			throw new RuntimeException(
				"Could not browse to the authorization URL. Is everything configured correctly?", e);
		}

		// Wait for redirect and exchange code for token.
		String exchangeCode = redirectListener.waitForExchangeCode(timeoutInSeconds);

		// The wait stops the listener in every outcome. A timeout or a rejected redirect throws
		// before any token request is made.
		return exchangeCodeForToken(exchangeCode, codeVerifier, nonce, clientId, tokenUrl, redirectUri);
	}

	/**
	 * Signs out the user by opening the logout URL in the browser, which is asked to
	 * redirect to the given URL afterwards.
	 *
	 * @param logoutUrl location URI for signing out the user
	 * @param redirectUrl URL to redirect after sign out (can be the same as sign in completed or sign in failed URLs)
	 * @param idToken JWT token for authenticating the logout request
	 * @throws LogOutFailedException if the logout URL could not be opened in the browser
	 */
	public static void signOut(String logoutUrl, String redirectUrl, String idToken) throws LogOutFailedException {
		if (logoutUrl == null) {
			throw new IllegalArgumentException("logoutUrl must be non-null");
		}
		
		if (redirectUrl == null) {
			throw new IllegalArgumentException("redirectUrl must be non-null");
		}
		
		if (idToken == null) {
			throw new IllegalArgumentException("idToken must be non-null");
		}
		
		// The id token is passed as a hint for the session being ended. Both values are
		// URL-encoded.
		String logoutWithRedirect = logoutUrl + "?post_logout_redirect_uri=" +
			URLEncoder.encode(redirectUrl, ENCODING_CHARSET) +
			"&id_token_hint=" + URLEncoder.encode(idToken, ENCODING_CHARSET);

		try {
			Desktop.getDesktop().browse(new URI(logoutWithRedirect));
		} catch (IOException | URISyntaxException e) {
			throw new LogOutFailedException(e);
		}
	}

	/**
	 * Generates a PKCE code verifier string from random bytes.
	 * 
	 * @return a code verifier string
	 */
	private static String generateCodeVerifier() {
		// 32 random bytes encode to 43 base64url characters without padding, the shortest verifier
		// PKCE allows (43 to 128).
		var bytes = new byte[32];
		SECURE_RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/**
	 * Generates a PKCE code challenge from the code verifier string.
	 *
	 * @param codeVerifier the code verifier string
	 * @return a code challenge string
	 */
	private static String generateCodeChallenge(String codeVerifier) {
		MessageDigest digest;
		try {
			// SHA-256 is required on every Java platform, so this is not expected; it is rethrown
			// unchecked.
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		// The verifier is base64url text, so its ASCII bytes are exact. The 32-byte hash again
		// gives 43 characters, matching code_challenge_method=S256.
		var bytes = digest.digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/**
	 * Generates a random nonce.
	 *
	 * @return  a random nonce
	 */
	private static String generateNonce() {
		// 20 random bytes give a 27-character base64url string.
		var bytes = new byte[20];
		SECURE_RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/**
	 * Generates a random state.
	 *
	 * @return  a random state
	 */
	private static String generateState() {
		// Same size and encoding as the nonce. The listener compares it with the state echoed in
		// the redirect.
		var bytes = new byte[20];
		SECURE_RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/**
	 * Exchanges the authorization code and PKCE code verifier for a token. 
	 * If successful, the token response is returned after the nonce of its id token
	 * has been checked. The OAuth client is responsible for handling the tokens it contains.
	 *
	 * @param code authorization code received by the redirect URI
	 * @param codeVerifier PKCE code verifier
	 * @param nonce nonce associated with the authorization code generation
	 * @param clientId OAuth 2.0 client ID
	 * @param tokenUrl base URI of the token endpoint
	 * @param redirectUri redirect URI associated with the authorization code generation
	 * @return the JSON response from the token URL
	 * @throws AuthenticationFailedException if the user could not be authenticated
	 */
	private static JSONObject exchangeCodeForToken(
		String code,
		String codeVerifier,
		String nonce,
		String clientId, 
		String tokenUrl, 
		String redirectUri) throws AuthenticationFailedException {
		if (code == null) {
			throw new IllegalArgumentException("code must be non-null");
		}
		
		if (codeVerifier == null) {
			throw new IllegalArgumentException("verifier must be non-null");
		}
		
		if (nonce == null) {
			throw new IllegalArgumentException("nonce must be non-null");
		}
		
		if (clientId == null) {
			throw new IllegalArgumentException("clientId must be non-null");
		}
		
		if (tokenUrl == null) {
			throw new IllegalArgumentException("tokenUrl must be non-null");
		}
		
		if (redirectUri == null) {
			throw new IllegalArgumentException("redirectUri must be non-null");
		}

		// Encode parameters (see comment in authorizationCodeFlowWithPKCE).
		String body = "grant_type=" + URLEncoder.encode("authorization_code", ENCODING_CHARSET) +
			"&code=" + URLEncoder.encode(code, ENCODING_CHARSET) +
			"&redirect_uri=" + URLEncoder.encode(redirectUri, ENCODING_CHARSET) +
			"&client_id=" + URLEncoder.encode(clientId, ENCODING_CHARSET) +
			"&code_verifier=" + URLEncoder.encode(codeVerifier, ENCODING_CHARSET);

		HttpRequest request = HttpRequest.newBuilder()
			.uri(URI.create(tokenUrl))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString(body))
			.build();

		HttpResponse<String> response;
		try (HttpClient client = HttpClient.newHttpClient()) {
			response = client.send(request, HttpResponse.BodyHandlers.ofString());
		} catch (IOException | InterruptedException e) {
			// Network failures and interrupts are reported as authentication failures that keep
			// only the cause's message.
			throw new AuthenticationFailedException("Token exchange failed: " + e.getMessage());
		}

		// Any status other than 200 fails, with the response body as the message.
		if (response.statusCode() != 200) {
			throw new AuthenticationFailedException("Token exchange failed: " + response.body());
		}

		// Validate nonce.
		JSONObject oidcResponseToken = new JSONObject(response.body());
		// The response is returned only if its id token carries the nonce sent in this flow.
		validateNonce(oidcResponseToken, nonce);

		return oidcResponseToken;
	}

	/**
	 * Verifies that the nonce in the id token and the expected nonce match.
	 *
	 * @param oidcResponseToken the JSON token response from the token endpoint
	 * @param expectedNonce the expected nonce
	 * @throws AuthenticationFailedException if the nonces don't match
	 */
	private static void validateNonce(JSONObject oidcResponseToken, String expectedNonce)
		throws AuthenticationFailedException {
		// A body that is not JSON, or one without id_token, makes org.json throw an unchecked
		// JSONException rather than AuthenticationFailedException.
		String idTokenString = oidcResponseToken.getString("id_token");

		SignedJWT idTokenJWT;
		try {
			idTokenJWT = SignedJWT.parse(idTokenString);
		} catch (ParseException e) {
			throw new AuthenticationFailedException("Failed to parse id token to a JSON web token", e);
		}

		Payload payload = idTokenJWT.getPayload();
		Object nonce = payload.toJSONObject().get("nonce");
		
		// A missing nonce claim counts as a mismatch.
		if (!(nonce != null && nonce.equals(expectedNonce))) {
			throw new AuthenticationFailedException("ID token nonce mismatch");
		}
	}
}
