package com.ralrevo.mobinvest.midp;

interface MessageHandler {
	/**
	 * Receives one text line at a time.
	 */
	void accept(String s);
}
