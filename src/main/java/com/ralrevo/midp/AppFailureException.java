package com.ralrevo.midp;

/**
 * Checked exception with an optional message, distinct from AppException.
 */
public final class AppFailureException extends Exception {
    public AppFailureException() {
        super();
    }

    public AppFailureException(final String message) {
        super(message);
    }
}
