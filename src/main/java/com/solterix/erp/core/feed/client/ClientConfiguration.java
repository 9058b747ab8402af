/*
 * Holds the client settings in one process-wide instance that createInstance must build before
 * getInstance returns anything but null. The constructor resolves each setting once from the
 * environment map first and the properties second, with typed defaults. Servlet query parameters
 * are gathered from every key under a common prefix in both sources. The application session is
 * the only field that can change afterwards, being overwritten with the value parsed from the
 * servlet response.
 */
package com.solterix.erp.core.feed.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ClientConfiguration {

    /**
     * Each key is looked up by the same name in both the environment map and the properties, so
     * one name works in either source.
     */
    private static final String TOOLKIT_ENABLED_KEY = "ERP_CORE_FEED_CLIENT_TOOLKIT_ENABLED";
    private static final String DEBUG_PORT_KEY = "ERP_CORE_FEED_CLIENT_DEBUG_PORT";
    private static final String TARGET_CLIENT_KEY = "ERP_CORE_FEED_CLIENT_TARGET_CLIENT";
    private static final String TARGET_DATABASE_KEY = "ERP_CORE_FEED_CLIENT_TARGET_DATABASE";
    private static final String TARGET_GROUP_KEY = "ERP_CORE_FEED_CLIENT_TARGET_GROUP";
    private static final String TARGET_PROGRAM_KEY = "ERP_CORE_FEED_CLIENT_TARGET_PROGRAM";

    private static final String SERVLET_URL_KEY = "ERP_CORE_FEED_CLIENT_SERVLET_URL";
    /**
     * This is a prefix rather than a single key. For example,
     * ERP_CORE_FEED_CLIENT_SERVLET_QUERY_PARAMETERS.lang=en becomes the query parameter lang=en.
     */
    private static final String SERVLET_QUERY_PARAMETERS_KEY = "ERP_CORE_FEED_CLIENT_SERVLET_QUERY_PARAMETERS";
    private static final String APPLICATION_SERVER_KEY = "ERP_CORE_FEED_CLIENT_APPLICATION_SERVER";
    private static final String APPLICATION_SESSION_KEY = "ERP_CORE_FEED_CLIENT_APPLICATION_SESSION";
    private static final String APPLICATION_ENCODING_KEY = "ERP_CORE_FEED_CLIENT_APPLICATION_ENCODING";
    private static final String APPLICATION_TIMEOUT_KEY = "ERP_CORE_FEED_CLIENT_APPLICATION_TIMEOUT";
    private static final String RESOURCE_ABSOLUTE_BASE_URL_KEY = "ERP_CORE_FEED_CLIENT_RESOURCE_ABSOLUTE_BASE_URL";

    private static final String OAUTH_CLIENT_ID_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_CLIENT_ID";
    private static final String OAUTH_TOKEN_URL_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_TOKEN_URL";
    private static final String OAUTH_AUTH_URL_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_AUTH_URL";
    private static final String OAUTH_LOGOUT_URL_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_LOGOUT_URL";
    private static final String OAUTH_SCOPES_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_SCOPES";
    private static final String OAUTH_SIGN_IN_COMPLETED_URL_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_SIGN_IN_COMPLETED_URL";
    private static final String OAUTH_SIGN_IN_FAILED_URL_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_SIGN_IN_FAILED_URL";
    private static final String OAUTH_SIGN_OUT_COMPLETED_URL_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_SIGN_OUT_COMPLETED_URL";
    private static final String OAUTH_STALE_BUFFER_IN_SECONDS_KEY = "ERP_CORE_FEED_CLIENT_OAUTH_STALE_BUFFER_IN_SECONDS";

    /**
     * Null until createInstance runs, and after that never replaced, because a second
     * createInstance call throws.
     */
    private static ClientConfiguration instance;
    private final Map<String, String> environmentVariables;
    private final Properties configuration;

    // Configurable in both config file and environmental variables
    private final Boolean isToolkitEnabled;
    private final Integer debugPort;
    private final String targetClient;
    private final String targetDatabase;
    private final String targetGroup;
    private final String targetProgram;

    private final String servletUrl;
    private final Map<String, String> servletQueryParameters;
    private final String applicationServer;
    private final String applicationEncoding;
    private final String applicationTimeout;
    private final String resourceAbsoluteBaseUrl;

    private final String oauthClientId;
    private final String oauthTokenUrl;
    private final String oauthAuthUrl;
    private final String oauthLogoutUrl;
    private final String oauthScopes;
    private final String oauthSignInCompletedUrl;
    private final String oauthSignInFailedUrl;
    private final String oauthSignOutCompletedUrl;
    private final Integer oauthStaleBufferInSeconds;

    /**
     * Not final because it starts from configuration and is later replaced with the session parsed
     * from the servlet response.
     */
    private String applicationSession;

    /**
     * The two sources must be assigned before any read call below, because every reader looks them
     * up through these fields.
     */
    private ClientConfiguration(Map<String, String> environmentVariables, Properties configuration) {
        this.environmentVariables = environmentVariables;
        this.configuration = configuration;

        // Defaults differ by field. The toolkit flag falls back to false and the stale buffer to
        // 0, while the debug port and all string settings fall back to null.
        this.isToolkitEnabled = readBoolean(TOOLKIT_ENABLED_KEY, false);
        this.debugPort = readInt(DEBUG_PORT_KEY, null);
        this.targetClient = readString(TARGET_CLIENT_KEY, null);
        this.targetDatabase = readString(TARGET_DATABASE_KEY, null);
        this.targetGroup = readString(TARGET_GROUP_KEY, null);
        this.targetProgram = readString(TARGET_PROGRAM_KEY, null);

        this.servletUrl = readString(SERVLET_URL_KEY, null);
        // Unlike the other settings, this map is built from all prefixed keys rather than one key.
        // It is empty, not null, when none are present.
        this.servletQueryParameters = readHashMap(SERVLET_QUERY_PARAMETERS_KEY);
        this.applicationServer = readString(APPLICATION_SERVER_KEY, null);
        this.applicationEncoding = readString(APPLICATION_ENCODING_KEY, null);
        this.applicationTimeout = readString(APPLICATION_TIMEOUT_KEY, null);
        this.applicationSession = readString(APPLICATION_SESSION_KEY, null);
        this.resourceAbsoluteBaseUrl = readString(RESOURCE_ABSOLUTE_BASE_URL_KEY, null);

        this.oauthClientId = readString(OAUTH_CLIENT_ID_KEY, null);
        this.oauthTokenUrl = readString(OAUTH_TOKEN_URL_KEY, null);
        this.oauthAuthUrl = readString(OAUTH_AUTH_URL_KEY, null);
        this.oauthLogoutUrl = readString(OAUTH_LOGOUT_URL_KEY, null);
        this.oauthScopes = readString(OAUTH_SCOPES_KEY, null);
        this.oauthSignInCompletedUrl = readString(OAUTH_SIGN_IN_COMPLETED_URL_KEY, null);
        this.oauthSignInFailedUrl = readString(OAUTH_SIGN_IN_FAILED_URL_KEY, null);
        this.oauthSignOutCompletedUrl = readString(OAUTH_SIGN_OUT_COMPLETED_URL_KEY, null);
        this.oauthStaleBufferInSeconds = readInt(OAUTH_STALE_BUFFER_IN_SECONDS_KEY, 0);
    }

    /**
     * Guarding against a second call keeps every holder of the instance looking at the same
     * settings. The IllegalStateException points callers to getInstance.
     */
    public static ClientConfiguration createInstance(Map<String, String> environmentVariables, Properties configuration) {
        if (instance != null) {
            throw new IllegalStateException("A ClientConfiguration instance has already been created. Use the getInstance method instead.");
        }
        return instance = new ClientConfiguration(environmentVariables, configuration);
    }

    /**
     * Returns null until createInstance has been called.
     */
    public static ClientConfiguration getInstance() {
        return instance;
    }

    public Boolean isToolkitEnabled() {
        return isToolkitEnabled;
    }

    public Integer getDebugPort() {
        return debugPort;
    }

    public String getTargetClient() {
        return targetClient;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public String getTargetGroup() {
        return targetGroup;
    }

    public String getTargetProgram() {
        return targetProgram;
    }

    public String getServletUrl() {
        return servletUrl;
    }

    public Map<String, String> getServletQueryParameters() {
        return servletQueryParameters;
    }

    public String getApplicationServer() {
        return applicationServer;
    }

    public String getApplicationTimeout() {
        return applicationTimeout;
    }

    public String getApplicationEncoding() {
        return applicationEncoding;
    }

    public String getApplicationSession() {
        return applicationSession;
    }

    public void setApplicationSession(String applicationSession) {
        this.applicationSession = applicationSession;
    }

    public String getResourceAbsoluteBaseUrl() {
        return resourceAbsoluteBaseUrl;
    }

    public String getOauthClientId() {
        return oauthClientId;
    }

    public String getOauthTokenUrl() {
        return oauthTokenUrl;
    }

    public String getOauthAuthUrl() {
        return oauthAuthUrl;
    }

    public String getOauthLogoutUrl() {
        return oauthLogoutUrl;
    }

    public String getOauthScopes() {
        return oauthScopes;
    }

    public String getOauthSignInCompletedUrl() {
        return oauthSignInCompletedUrl;
    }

    public String getOauthSignInFailedUrl() {
        return oauthSignInFailedUrl;
    }

    public String getOauthSignOutCompletedUrl() {
        return oauthSignOutCompletedUrl;
    }

    public Integer getOauthStaleBufferInSeconds() {
        return oauthStaleBufferInSeconds;
    }

    /**
     * A present environment variable wins even when its value is empty. The properties are
     * consulted only when the variable is absent, and the default only when both are absent.
     */
    private String readString(String key, String defaultValue) {
        String environmentVariable = environmentVariables.get(key);

        if (environmentVariable != null) {
            return environmentVariable;
        }

        String stringProperty = configuration.getProperty(key);

        if (stringProperty == null) {
            return defaultValue;
        }

        return stringProperty;
    }

    /**
     * An absent or empty value gives the default, so DEBUG_PORT stays null and the stale buffer
     * becomes 0. Any other non-numeric text throws NumberFormatException, which surfaces from the
     * constructor.
     */
    public Integer readInt(String key, Integer defaultValue) {
        String stringValue = readString(key, null);
        if (stringValue == null || stringValue.isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(stringValue);
    }

    /**
     * Each matching key loses the prefix and its dot, so PREFIX.a=1 becomes a -> 1. Property
     * entries are added first and environment entries second, so the environment wins for the same
     * sub-key. A key equal to the bare prefix, with no dot, is ignored.
     */
    private Map<String, String> readHashMap(String key) {
        HashMap<String, String> hashMap = new HashMap<>();

        for (String propertyName : configuration.stringPropertyNames()) {
            if (propertyName.startsWith(key + ".")) {
                String propertyKey = propertyName.substring(key.length() + 1);
                String propertyValue = configuration.getProperty(propertyName);
                hashMap.put(propertyKey, propertyValue);
            }
        }

        for (Map.Entry<String, String> entrySet : environmentVariables.entrySet()) {
            if (entrySet.getKey().startsWith(key + ".")) {
                String propertyKey = entrySet.getKey().substring(key.length() + 1);
                String propertyValue = entrySet.getValue();
                hashMap.put(propertyKey, propertyValue);
            }
        }

        return hashMap;
    }

    /**
     * The default is converted to text and parsed back, so it must not be null.
     * Boolean.parseBoolean accepts "true" in any letter case, and every other value, including an
     * empty one, reads as false.
     */
    private Boolean readBoolean(String key, Boolean defaultValue) {
        String stringProperty = readString(key, defaultValue.toString());

        return Boolean.parseBoolean(stringProperty);
    }
}
