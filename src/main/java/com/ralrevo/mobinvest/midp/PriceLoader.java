/*
 * Routes the lines of a price feed into three record stores that it opens on construction and that
 * close must release. Each line before a "PS" marker is parsed as a stock through PriceSync and,
 * when it has a note, saved as an instant price and to history. Each line after the marker goes
 * unparsed to the market stats store. The replaying flag is instance state, so one PriceLoader
 * must receive the lines in feed order.
 */
package com.ralrevo.mobinvest.midp;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.ralrevo.midp.MainCanvas;

final class PriceLoader {

	private RecordStore instantPrices;
	private RecordStore historicalPrices;
	private RecordStore marketStats;
	private int loadCount = 0;
	private boolean replaying = false;

	/**
	 * Opens existing stores only; if one is missing, the stores already open are closed and the
	 * RecordStoreException propagates.
	 */
	PriceLoader() throws RecordStoreException {
		instantPrices = RecordStore.openRecordStore("instantprices3", false);
		try {
			historicalPrices = RecordStore.openRecordStore("historicalprices", false);
			marketStats = RecordStore.openRecordStore("marketstats", false);
		} catch (RecordStoreException e) {
			// The stores opened before the missing one are closed again.
			instantPrices.closeRecordStore();
			// historicalPrices is still null when its own open failed, so it is closed only when
			// set.
			if (historicalPrices != null) {
				historicalPrices.closeRecordStore();
			}
			throw e;
		}
	}

	/**
	 * Closes in opening order; if one close throws, the stores after it stay open.
	 */
	final void close() throws RecordStoreException {
		instantPrices.closeRecordStore();
		historicalPrices.closeRecordStore();
		marketStats.closeRecordStore();
	}

	final void load(final String currentLine) {
		// lines after the "PS" marker go to the market stats store
		if ("PS".equals(currentLine)) {
			replaying = true;
			return;
		} else if (replaying) {
			PriceSync.saveRecord(currentLine, marketStats);
			return;
		}
		// Counts stock lines only, and shows the count in the status text, e.g. "Loading 3".
		loadCount++;
		MainCanvas.status = new StringBuffer("Loading ").append(loadCount).toString();
		Position position = PriceSync.parseStock(currentLine);
		// Lines that parse to null, or whose position has no note, are not stored.
		if (position != null && position.note != null && !position.note.equals("")) {
			try {
				PriceSync.saveStockRecord(position.symbol, currentLine, instantPrices, false);
				// Because of trim, a note made only of spaces is saved as an instant price but not
				// to history.
				if (position.getNote() != null && !"".equals(position.getNote().trim())) {
					PriceSync.saveHistory(position, historicalPrices);
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

}
