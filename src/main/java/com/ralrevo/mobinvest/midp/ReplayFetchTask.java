package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.AppFailureException;
import com.ralrevo.midp.Task;

import java.io.IOException;
import java.util.Vector;

final class ReplayFetchTask implements Task {

	private final String symbol;

	ReplayFetchTask(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Slot 0 of the shared fetch result gets either the quote array or an error code: "IOE", "SEE"
	 * or "REE".
	 */
	public final void run() {
		try {
			Vector result = new Vector();
			String params = "&symbol=" + symbol;
			StockQuoteManager.sendRequest(true, "replay3", params, new ReplayLineHandler(this, result),
					true);

			StockQuote[] qs = new StockQuote[result.size()];
			result.copyInto(qs);
			StockQuoteManager.getFetchResult()[0] = qs;
		} catch (IOException e) {
			e.printStackTrace();
			StockQuoteManager.getFetchResult()[0] = "IOE";
		} catch (AppFailureException e) {
			StockQuoteManager.getFetchResult()[0] = "SEE";
		} catch (AppException e) {
			StockQuoteManager.getFetchResult()[0] = "REE";
		}
		// Waiters on the fetch result are notified on every path, including failures, so a waiting
		// thread always wakes.
		synchronized (StockQuoteManager.getFetchResult()) {
			StockQuoteManager.getFetchResult().notifyAll();
		}
	}

}
