package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.AppFailureException;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MessageListModel;

import java.io.IOException;


/**
 * Sends an alert request to the server and restores the old values on failure.
 */
final class AlertSetter extends Thread {

	private final String symbol;
	private final String high;
	private final String low;
	private final String oldHigh;
	private final String oldLow;

	AlertSetter(final String symbol, final String high, final String low, final String oldHigh, final String oldLow) {
		this.symbol = symbol;
		this.high = high;
		this.low = low;
		this.oldHigh = oldHigh;
		this.oldLow = oldLow;
	}

	public final void run() {
		// The SMS push is registered before the request so that alerts the server sends later can
		// wake the application.
		if (!MessageListModel.isRegistered(Mobinvest.SMS_LISTER_ADDR)) {
			MessageListModel.registerPush(Mobinvest.SMS_LISTER_ADDR, "com.ralrevo.mobinvest.midp.Mobinvest");
			Mobinvest.startSmsListener();
		}
        final String param = "&symbol=" + this.symbol
                + "&high=" + this.high + "&low=" + this.low;
		// This stays false on any exception, which triggers the rollback below.
		boolean successful = false;
		try {
			successful = StockQuoteManager.sendRequest(false, "setAlert", param,
					new AlertCallback(this, this.symbol), true);
		} catch (IOException e) {
			JnvMIDlet.getCanvas().showAlert("Error, alert failed", null);
		} catch (AppFailureException e) {
			JnvMIDlet.getCanvas().showAlert("Error, phone disallowed", null);
		} catch (AppException e) {
			JnvMIDlet.getCanvas().showAlert(e.getMessage(), null);
		}

		// The "..." placeholders are replaced with the saved values. A null saved value removes
		// the entry.
		if (!successful) {
			if (this.oldHigh == null) {
				Portfolio.getAlertHighs().remove(this.symbol);
			} else {
				Portfolio.getAlertHighs().put(this.symbol, this.oldHigh);
			}
			if (this.oldLow == null) {
				Portfolio.getAlertLows().remove(this.symbol);
			} else {
				Portfolio.getAlertLows().put(this.symbol, this.oldLow);
			}
		}
		JnvMIDlet.getCanvas().repaint();
	}
}
