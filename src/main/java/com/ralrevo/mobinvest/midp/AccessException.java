/*
 * Checked exception that ReplayTask reports as the result code "SEE".
 */
package com.ralrevo.mobinvest.midp;

public final class AccessException extends Exception {

	public AccessException() {
		super();
	}

	public AccessException(String message) {
		super(message);
	}
}
