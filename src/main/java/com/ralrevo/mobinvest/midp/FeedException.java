/*
 * Checked exception that ReplayTask reports as the result code "REE".
 */
package com.ralrevo.mobinvest.midp;

public final class FeedException extends Exception {

	public FeedException() {
		super();
	}

	public FeedException(String message) {
		super(message);
	}
}
