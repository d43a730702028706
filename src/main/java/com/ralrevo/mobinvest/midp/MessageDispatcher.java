package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MainCanvas;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

final class MessageDispatcher implements MessageHandler {

	private int loadedCount = 0;
	private int phase = 0;
	private String sessionKey;
	private long startTime;

	MessageDispatcher() {
		// The same sessionKey and startTime are passed to every parseQuote call from this
		// dispatcher.
		sessionKey = StockQuoteManager.currentTime();
		startTime = System.currentTimeMillis();
	}

	/**
	 * Each "PS" line advances the phase. Phase 0 lines are control lines or quotes, phase 1 lines
	 * go to storeLine, and later lines are ignored.
	 */
	public final void accept(String s) {
		if ("PS".equals(s)) {
			phase += 1;
			return;
		}
		if (phase == 0) {
			if (dispatchControl(s)) {
				return;
			}
			// Only non-control lines are counted for the loading status.
			loadedCount += 1;
			MainCanvas.status = "Loading " + loadedCount;

			StockQuote quote = StockQuoteManager.parseQuote(s, sessionKey, startTime);
			if (quote == null) {
				return;
			}

			if (quote.hasNote()) {
				try {
					// A failed note write is printed, and the rest of the line is still handled.
					StockQuoteManager.updateQuote(quote.symbol, quote.getNote(), s);
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		} else if (phase == 1) {
			StockQuoteManager.storeLine(s);
		}

	}

	/**
	 * Handles a control line by its prefix.
	 * 
	 * @return true if the line was consumed here
	 */
	static boolean dispatchControl(String p1) {
		if (p1.startsWith("_AL|")) {
			Portfolio.handleAlertMessage(p1);
			return true;
		}
		if (p1.startsWith("_MS|")) {
			// "_MS|" is stripped here; "_NH|" lines go whole, because storeNews strips the prefix
			// itself.
			StockQuoteManager.storeLine(p1.substring(4));
			return true;
		}
		if (p1.startsWith("_NH|")) {
			NewsStore.getInstance().storeNews(p1);
			return true;
		}
		if (p1.startsWith("_MSG|")) {
			String msg = p1.substring(5);
			JnvMIDlet.getCanvas().showMessage(msg, null);
			return true;
		}
		if (p1.startsWith("_SP|")) {
			// A line with a missing key or value is still consumed. Failures writing the setting
			// are only printed.
			DelimitedText f = DelimitedText.create(p1.substring(4), '|');
			if (!f.hasMore()) {
				return true;
			}
			String key = f.nextToken();
			if (!f.hasMore()) {
				return true;
			}
			String value = f.nextToken();
			try {
				JnvMIDlet.getInstance().setSetting(key, value);
			} catch (RecordStoreFullException e1) {
				e1.printStackTrace();
			} catch (RecordStoreNotFoundException e1) {
				e1.printStackTrace();
			} catch (RecordStoreException e1) {
				e1.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
