/*
 * Stand-in for the OAuth 2 / OpenID Connect identity provider that the client signs in with. It is
 * a small HTTP server that signs in one demo user without a login form: authorization code with
 * PKCE (S256), token and refresh-token grants, an id token signed with HS256 and a random key,
 * logout, and plain pages for the signed-in, sign-in-failed and signed-out URLs.
 */
package standin;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Issues a code for the fixed user "demo" as soon as the authorization request's parameters pass
 * its checks, then redirects with that code. It never shows a login page. An OpenID Connect
 * provider, by contrast, authenticates the end user before it returns an authorization code.
 */
public class IdentityProvider {

    static final String USER = "demo";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final String clientId;
    private final int tokenLifetimeSeconds;
    private final byte[] signingKey = new byte[32];
    /** What an authorization request asked for, kept under its code until the token request. */
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    /** Access token to its expiry (epoch seconds), refresh token and id token to their sign-in. */
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> idTokens = new ConcurrentHashMap<>();
    /** Off: a refresh keeps its refresh token and answers with the access token alone. */
    private volatile boolean rotating = true;

    public IdentityProvider(int port, String clientId, int tokenLifetimeSeconds) throws IOException {
        this.clientId = clientId;
        this.tokenLifetimeSeconds = tokenLifetimeSeconds;
        RANDOM.nextBytes(signingKey);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/oauth2/authorize", this::authorize);
        server.createContext("/oauth2/token", this::token);
        server.createContext("/oauth2/logout", this::logout);
        server.createContext("/signed-in", exchange -> page(exchange, "Signed in. You can close this page."));
        server.createContext("/sign-in-failed", exchange -> page(exchange, "Sign-in failed."));
        server.createContext("/signed-out", exchange -> page(exchange, "Signed out."));
        server.start();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** True for an access token that this provider issued, has not revoked and is not expired. */
    public boolean isValid(String accessToken) {
        Long expiry = accessToken == null ? null : accessTokens.get(accessToken);
        return expiry != null && expiry > System.currentTimeMillis() / 1000;
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.parseForm(exchange.getRequestURI().getRawQuery());
        String redirectUri = query.get("redirect_uri");
        boolean valid = clientId.equals(query.get("client_id"))
                && "code".equals(query.get("response_type"))
                && redirectUri != null && redirectUri.startsWith("http")
                && Http.present(query.get("scope"))
                && Http.present(query.get("code_challenge"))
                && "S256".equals(query.get("code_challenge_method"))
                && Http.present(query.get("state"))
                && Http.present(query.get("nonce"));
        if (!valid) {
            Http.send(exchange, 400, "text/plain", "invalid authorization request");
            return;
        }
        // A standard base64 code, so that it holds characters that must be URL-encoded.
        String code = Base64.getEncoder().encodeToString(randomBytes(30));
        codes.put(code, query);
        exchange.getResponseHeaders().set("Location", redirectUri + "?code=" + encode(code) + "&state=" + encode(query.get("state")));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = Http.parseForm(Http.body(exchange));
        String grantType = form.get("grant_type");
        System.out.println("identity provider: token request, grant_type=" + grantType);
        if (!clientId.equals(form.get("client_id"))) {
            error(exchange, "invalid_client");
        } else if ("authorization_code".equals(grantType)) {
            Map<String, String> request = form.get("code") == null ? null : codes.remove(form.get("code"));
            if (request == null || !request.get("redirect_uri").equals(form.get("redirect_uri"))
                    || !request.get("code_challenge").equals(challenge(form.get("code_verifier")))) {
                error(exchange, "invalid_grant");
            } else {
                issueTokens(exchange, request.get("nonce"));
            }
        } else if ("refresh_token".equals(grantType)) {
            String refreshToken = form.get("refresh_token");
            String nonce = refreshToken == null ? null : rotating ? refreshTokens.remove(refreshToken) : refreshTokens.get(refreshToken);
            if (nonce == null) {
                error(exchange, "invalid_grant");
            } else if (rotating) {
                issueTokens(exchange, nonce);
            } else {
                String accessToken = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
                accessTokens.put(accessToken, System.currentTimeMillis() / 1000 + tokenLifetimeSeconds);
                Http.send(exchange, 200, "application/json", new JSONObject().put("access_token", accessToken)
                        .put("token_type", "Bearer").put("expires_in", tokenLifetimeSeconds).toString());
            }
        } else {
            error(exchange, "unsupported_grant_type");
        }
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    private void issueTokens(HttpExchange exchange, String nonce) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        String accessToken = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
        String refreshToken = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
        String idToken;
        try {
            JWTClaimsSet claims = new JWTClaimsSet.Builder()
                    .issuer(getBaseUrl()).subject(USER).audience(clientId)
                    .issueTime(new Date(now * 1000)).expirationTime(new Date((now + tokenLifetimeSeconds) * 1000))
                    .claim("nonce", nonce).build();
            SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
            jwt.sign(new MACSigner(signingKey));
            idToken = jwt.serialize();
        } catch (JOSEException e) {
            throw new IOException(e);
        }
        accessTokens.put(accessToken, now + tokenLifetimeSeconds);
        refreshTokens.put(refreshToken, nonce);
        idTokens.put(idToken, accessToken + " " + refreshToken);
        JSONObject response = new JSONObject()
                .put("access_token", accessToken).put("token_type", "Bearer")
                .put("id_token", idToken).put("refresh_token", refreshToken)
                .put("expires_in", tokenLifetimeSeconds);
        Http.send(exchange, 200, "application/json", response.toString());
    }

    private void logout(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.parseForm(exchange.getRequestURI().getRawQuery());
        String tokens = query.get("id_token_hint") == null ? null : idTokens.remove(query.get("id_token_hint"));
        String redirect = query.get("post_logout_redirect_uri");
        System.out.println("identity provider: logout, " + (tokens == null ? "unknown id token" : "tokens revoked"));
        if (tokens == null || redirect == null) {
            Http.send(exchange, 400, "text/plain", "unknown id_token_hint or no post_logout_redirect_uri");
            return;
        }
        accessTokens.remove(tokens.split(" ")[0]);
        refreshTokens.remove(tokens.split(" ")[1]);
        exchange.getResponseHeaders().set("Location", redirect);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void page(HttpExchange exchange, String text) throws IOException {
        Http.send(exchange, 200, "text/html; charset=UTF-8", "<html><body><p>" + text + "</p></body></html>");
    }

    private static void error(HttpExchange exchange, String error) throws IOException {
        Http.send(exchange, 400, "application/json", new JSONObject().put("error", error).toString());
    }

    static String challenge(String verifier) {
        if (verifier == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
