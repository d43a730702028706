package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.AppFailureException;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Task;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import unnamed.MainScreen;

final class PriceUpdateTask implements Task {

	private final boolean force;

	PriceUpdateTask(boolean f) {
		force = f;
	}

	/**
	 * The panel is hidden while prices reload and shown again after any of the caught failures.
	 */
	public void run() {
		MainScreen.getInstance().showConnectCommand(false);
		try {
			StockQuoteManager.reloadQuotes(force);
			JnvMIDlet.getCanvas().showMessage("Prices updated (" + StockQuoteManager.getTotalKb() + "kb)");
		} catch (IOException e) {
			JnvMIDlet.getCanvas().showMessage("Download failed");
			// A download failure moves to the next server index for the following attempt.
			StockQuoteManager.setServerIndex(StockQuoteManager.getServerIndex() + 1);
		} catch (RecordStoreException e) {
			JnvMIDlet.getCanvas().showMessage("Memory full");
		} catch (AppFailureException e) {
			JnvMIDlet.getCanvas().showMessage("Security failure");
		} catch (AppException e) {
			JnvMIDlet.getCanvas().showMessage(e.getMessage());
		}
		MainScreen.getInstance().showConnectCommand(true);
	}

}
