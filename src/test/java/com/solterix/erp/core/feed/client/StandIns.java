/*
 * The static initializer starts IdentityProvider and ApplicationServer on ports the system picks.
 * It then builds the single ClientConfiguration from properties pointing at them plus an
 * environment map, and the single TokenManager from that configuration's getters. A failure to
 * start is rethrown as ExceptionInInitializerError, so every test that touches the class fails.
 * signedIn signs in only while no ID token is held, so the tests share one sign-in.
 */
package com.solterix.erp.core.feed.client;

import com.solterix.erp.core.feed.client.oauth.TokenManager;

import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import standin.ApplicationServer;
import standin.IdentityProvider;

/**
 * The stand-ins on free ports, and the client's one configuration and token manager pointing at
 * them, shared by all tests of this JVM (the client allows one of each).
 */
public final class StandIns {

    /**
     * With the stale buffer of 4 seconds set below, a token counts as stale after 6 - 4 = 2
     * seconds, which SignInTest waits out.
     */
    public static final int TOKEN_LIFETIME_SECONDS = 6;
    public static final IdentityProvider IDENTITY_PROVIDER;
    public static final ApplicationServer APPLICATION_SERVER;
    public static final ClientConfiguration CONFIGURATION;
    public static final TokenManager TOKEN_MANAGER;

    static {
        try {
            // Port 0 lets the system choose. The client name must match
            // ERP_CORE_FEED_CLIENT_OAUTH_CLIENT_ID below.
            IDENTITY_PROVIDER = new IdentityProvider(0, "test-client", TOKEN_LIFETIME_SECONDS);
            APPLICATION_SERVER = new ApplicationServer(0, "/erp/AwiServlet", IDENTITY_PROVIDER, Path.of("stubs", "files"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // The base URL is known only once the provider runs, so the OAuth URLs are built after it.
        String idp = IDENTITY_PROVIDER.getBaseUrl();
        Properties settings = new Properties();
        // servletUrl must name the same path the server was started with.
        settings.setProperty("ERP_CORE_FEED_CLIENT_SERVLET_URL", servletUrl());
        settings.setProperty("ERP_CORE_FEED_CLIENT_APPLICATION_SERVER", "test");
        settings.setProperty("ERP_CORE_FEED_CLIENT_APPLICATION_ENCODING", "UTF-8");
        settings.setProperty("ERP_CORE_FEED_CLIENT_TARGET_DATABASE", "PROPERTIESDB"); // the environment's TESTDB wins
        settings.setProperty("ERP_CORE_FEED_CLIENT_TARGET_PROGRAM", "Customers");
        settings.setProperty("ERP_CORE_FEED_CLIENT_TARGET_CLIENT", "100");
        settings.setProperty("ERP_CORE_FEED_CLIENT_TARGET_GROUP", "SALES");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_CLIENT_ID", "test-client");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_SCOPES", "openid offline_access");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_AUTH_URL", idp + "/oauth2/authorize");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_TOKEN_URL", idp + "/oauth2/token");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_LOGOUT_URL", idp + "/oauth2/logout");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_SIGN_IN_COMPLETED_URL", idp + "/signed-in");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_SIGN_IN_FAILED_URL", idp + "/sign-in-failed");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_SIGN_OUT_COMPLETED_URL", idp + "/signed-out");
        settings.setProperty("ERP_CORE_FEED_CLIENT_OAUTH_STALE_BUFFER_IN_SECONDS", "4");
        CONFIGURATION = ClientConfiguration.createInstance(Map.of("ERP_CORE_FEED_CLIENT_TARGET_DATABASE", "TESTDB"), settings);
        // Built from the configuration's getters, so the tokens and the client read the same
        // settings.
        TOKEN_MANAGER = TokenManager.createInstance(CONFIGURATION.getOauthClientId(), CONFIGURATION.getOauthAuthUrl(),
                CONFIGURATION.getOauthTokenUrl(), CONFIGURATION.getOauthLogoutUrl(), CONFIGURATION.getOauthScopes(),
                CONFIGURATION.getOauthSignInCompletedUrl(), CONFIGURATION.getOauthSignInFailedUrl(),
                CONFIGURATION.getOauthSignOutCompletedUrl(), CONFIGURATION.getOauthStaleBufferInSeconds());
    }

    private StandIns() {
    }

    public static String servletUrl() {
        return "http://localhost:" + APPLICATION_SERVER.getPort() + "/erp/AwiServlet";
    }

    /** The token manager, signed in through the browser stand-in when it holds no tokens. */
    public static TokenManager signedIn() throws Exception {
        if (TOKEN_MANAGER.getIdToken() == null) {
            TOKEN_MANAGER.SignIn(30);
        }
        return TOKEN_MANAGER;
    }
}
