package com.ralrevo.midp;

/**
 * Checked exception with an optional message.
 */
public final class AppException extends Exception {
    public AppException() {
        super();
    }

    public AppException(final String message) {
        super(message);
    }
}
