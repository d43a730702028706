package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.JnvMIDlet;

import javax.microedition.rms.RecordStoreException;

/**
 * Stores the alert data returned by the server.
 */
final class AlertCallback implements MessageHandler {

	private final String symbol;

	AlertCallback(final AlertSetter setter, final String symbol) {
		this.symbol = symbol;
	}

	public final void accept(final String data) {
		try {
			// The server reply is stored as the alert record. On an RMS failure the alert is still
			// set on the server.
			Portfolio.storeAlert(this.symbol, data);
		} catch (RecordStoreException e) {
			JnvMIDlet.getCanvas().showAlert("Alert set, but failed to display on your phone", null);
		}
	}
}
