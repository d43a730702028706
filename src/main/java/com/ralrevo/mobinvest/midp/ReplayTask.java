/*
 * Background task that requests replay data for one symbol through PriceSync and parses up to 50
 * entries into Position objects. It hands the result back through the shared array from
 * PriceSync.getCachedResult: slot 0 receives either the Position array or a short error code.
 * notifyAll on that array then wakes any thread that waits on the same object for the result.
 */
package com.ralrevo.mobinvest.midp;

import java.io.IOException;
import java.util.Vector;

import com.ralrevo.midp.DelimitedText;
import com.ralrevo.midp.Task;

final class ReplayTask implements Task {

	private final String symbol;

	ReplayTask(String symbol) {
		this.symbol = symbol;
	}
	
	public final void run() {
		try {
			DelimitedText tokens = PriceSync.request("replay3", new StringBuffer("&symbol=").append(symbol).toString());
			int count = 0;
			String data;
			Vector stocks = new Vector();
			// Entries beyond 50 are ignored.
			while (tokens.hasMore() && count < 50) {
				data = tokens.nextToken();
				Position record = QuoteModel.create();
				DelimitedText entry = DelimitedText.create(data, '|');
				// Each entry's first field is skipped and its second is the symbol; the rest go to
				// loadDetails.
				entry.nextToken();
				record.symbol = entry.nextToken();
				record.loadDetails(entry, true, true);
				stocks.addElement(record);
				count++;
			}
			Position[] result = new Position[stocks.size()];
			stocks.copyInto(result);
			// The result is stored before the notify below, so a woken waiter finds it in place.
			PriceSync.getCachedResult()[0] = result;
		} catch (IOException e) {
			PriceSync.getCachedResult()[0] = "IOE";
		} catch (AccessException e) {
			PriceSync.getCachedResult()[0] = "SEE";
		} catch (FeedException e) {
			PriceSync.getCachedResult()[0] = "REE";
		}
		// notifyAll requires the monitor of that same array, so the call is made inside a block
		// synchronized on it.
		synchronized (PriceSync.getCachedResult()) {
			PriceSync.getCachedResult().notifyAll();
		}
	}
}
