package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.AppFailureException;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.Task;

import java.io.IOException;


/**
 * Downloads the price history of a stock.
 */
final class HistoryFetcher implements Task {

	private final int length;
	private final StockQuote stock;

	HistoryFetcher(int length, StockQuote stock) {
		this.length = length;
		this.stock = stock;
	}

	public final void run() {
		// The symbol is appended without escaping.
		final String param = "&length=" + this.length + "&symbol=" + this.stock.symbol;
		try {
			StockQuoteManager.sendRequest(true, "getHis", param, new ItemLineHandler(this), true);
		} catch (IOException e) {
			JnvMIDlet.getCanvas().showMessage("Download failed");
		} catch (AppFailureException e) {
			JnvMIDlet.getCanvas().showMessage("Security Error");
		} catch (AppException e) {
			// An AppException with no message shows nothing, but the repaint below still runs.
			if (null != e.getMessage()) {
				JnvMIDlet.getCanvas().showMessage(e.getMessage());
			}
		}

		JnvMIDlet.getCanvas().repaint();
	}
}
