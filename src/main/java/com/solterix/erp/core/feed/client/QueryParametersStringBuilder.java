/*
 * Collects named request parameters and turns them into a form-encoded body. Each append method
 * stores one fixed key, and null or empty values are dropped. build merges the configured servlet
 * query parameters underneath the explicit ones and URL-encodes every pair, joining them with "&".
 * The pair order follows HashMap iteration, not the order of the append calls.
 */
package com.solterix.erp.core.feed.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QueryParametersStringBuilder {

    private static final String QUERY_USERNAME_KEY = "ApplUsername";
    private static final String QUERY_PASSWORD_KEY = "ApplPassword";
    private static final String QUERY_SESSION_KEY = "ApplSession";
    private static final String QUERY_DATABASE_KEY = "ApplDatabase";
    private static final String QUERY_CLIENT_KEY = "ApplClient";
    private static final String QUERY_PROGRAM_KEY = "ApplProg";
    private static final String QUERY_GROUP_KEY = "ApplGroup";
    private static final String QUERY_ADESS_KEY = "ApplAdess";
    private static final String QUERY_DEBUG_PORT_KEY = "ApplDebugPort";

    private final ClientConfiguration configuration;
    /**
     * Holds only explicitly appended values. The configured parameters are merged in fresh on each
     * build call.
     */
    private final Map<String, String> queryParameters;

    public QueryParametersStringBuilder(ClientConfiguration configuration) {
        this.configuration = configuration;
        this.queryParameters = new HashMap<>();
    }

    public void appendUserName(String userName) {
        appendParameter(QUERY_USERNAME_KEY, userName);
    }

    public void appendPassword(String password) {
        appendParameter(QUERY_PASSWORD_KEY, password);
    }

    public void appendDatabase(String database) {
        appendParameter(QUERY_DATABASE_KEY, database);
    }

    public void appendClient(String client) {
        appendParameter(QUERY_CLIENT_KEY, client);
    }

    public void appendProgram(String program) {
        appendParameter(QUERY_PROGRAM_KEY, program);
    }

    public void appendGroup(String group) {
        appendParameter(QUERY_GROUP_KEY, group);
    }

    public void appendDebugPort(Integer debugPort) {
        appendParameter(QUERY_DEBUG_PORT_KEY, debugPort == null ? null : debugPort.toString());
    }

    public void appendAdess() {
        appendParameter(QUERY_ADESS_KEY, "1");
    }

    public void appendSession(String session) {
        appendParameter(QUERY_SESSION_KEY, session);
    }

    /**
     * Skipping null and empty values means an unset argument never clears an earlier value. A
     * later non-empty value for the same key replaces the earlier one.
     */
    private void appendParameter(String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }

        queryParameters.put(key, value);
    }

    /**
     * Explicit values override configured ones with the same key. For example, a configured
     * ApplClient=A plus appendClient("B") yields ApplClient=B. Configured entries with empty
     * values are skipped. Keys and values are encoded as UTF-8 form data, so a space becomes "+".
     */
    public String build() throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> combinedParameters = new HashMap<>();

        combinedParameters.putAll(configuration.getServletQueryParameters());
        combinedParameters.putAll(queryParameters);

        for (Map.Entry<String, String> entrySet : combinedParameters.entrySet()) {
            String key = entrySet.getKey();
            String value = entrySet.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }

            // The separator is added only between pairs, so the result has no leading or trailing
            // "&" and is empty when no pair survives.
            if (!stringBuilder.isEmpty()) {
                stringBuilder.append("&");
            }
            stringBuilder.append(URLEncoder.encode(key, StandardCharsets.UTF_8));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return stringBuilder.toString();
    }
}
