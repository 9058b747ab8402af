/*
 * Checked exception declared by TokenManager.SignIn alongside AuthenticationFailedException. It
 * has the same shape: its own message and cause fields behind overridden getters, and a cause-only
 * constructor that reads cause.getMessage(), so it fails on null.
 */
package com.solterix.erp.core.feed.client.oauth.exceptions;

public class ListenFailedException extends Exception {
    private final String message;
    private final Throwable cause;

    public ListenFailedException(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public ListenFailedException(Throwable cause) {
        this(cause.getMessage(), cause);
    }

    public ListenFailedException(String message) {
        this(message, null);
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
