package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Task;

import java.io.IOException;

import unnamed.MainScreen;

final class ConnectionTask implements Task {

	private final boolean force;

	ConnectionTask(boolean f) {
		force = f;
	}

	/**
	 * "Connection closed" is shown only when receiveQuotes returns normally. A failure shows its
	 * own message instead and, for IOException, moves to the next server index.
	 */
	public void run() {
		MainScreen.getInstance().showConnectCommand(false);
		boolean nok = false;
		try {
			StockQuoteManager.receiveQuotes(force);
		} catch (IOException e) {
			JnvMIDlet.getCanvas().showMessage("Download failed");
			StockQuoteManager.setServerIndex(StockQuoteManager.getServerIndex() + 1);
			nok = true;
		} catch (AppException e) {
			JnvMIDlet.getCanvas().showMessage(e.getMessage());
			nok = true;
		}
		if (!nok) {
			JnvMIDlet.getCanvas().showMessage("Connection closed");
		}
		MainScreen.getInstance().showConnectCommand(true);
	}
}
