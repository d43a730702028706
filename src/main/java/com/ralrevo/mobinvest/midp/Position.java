/*
 * Holds one stock's quote data and fills it from pipe-delimited tokens. load reads a full quote
 * line, including trades, then derives buy, sell and hold counts from the QuoteModel. loadDetails
 * reads a replay line in which those counts arrive ready-made and no trades follow. details must
 * be set before either call, since both write into its bid and offer levels. save appends a Trade
 * to a record store and keeps at most ten of its record ids.
 */
package com.ralrevo.mobinvest.midp;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.ralrevo.midp.MainCanvas;
import com.ralrevo.midp.DelimitedText;

/**
 * One quoted stock: summary fields, the latest quote and a QuoteModel with three bid and three offer levels and
 * recent trades.
 */
public final class Position {

	public String symbol = "-";
	public String label;
	public float cost;
	public float gain;
	public PriceValue quote = new PriceValue();
	public int buyCount;
	public int sellCount;
	public int holdCount;
	public float minValue;
	public float maxValue;
	public int code;
	public int period;
	public int typeCode;
	public int status;
	public int recordId;
	/**
	 * Integer record ids written by save; the lowest is evicted once ten are held.
	 */
	Vector records = new Vector();
	String note;
	/**
	 * Not created by this class; load and loadDetails dereference it, so it must be set first.
	 */
	public QuoteModel details;

	Position() {
	}

	/**
	 * Token order: cost, gain, quote volume and text, volume and text for bid1 to bid3 and offer1
	 * to offer3, position and detail min/max, four integer codes, the label, then time/price
	 * pairs.
	 */
	public final void load(DelimitedText tokens) {
		cost = tokens.nextFloat();
		gain = tokens.nextFloat();
		quote.volume = tokens.nextInt();
		quote.setText(tokens.nextToken());

		details.bid1.volume = tokens.nextInt();
		details.bid1.setText(tokens.nextToken());
		
		details.bid2.volume = tokens.nextInt();
		details.bid2.setText(tokens.nextToken());

		details.bid3.volume = tokens.nextInt();
		details.bid3.setText(tokens.nextToken());

		details.offer1.volume = tokens.nextInt();
		details.offer1.setText(tokens.nextToken());

		details.offer2.volume = tokens.nextInt();
		details.offer2.setText(tokens.nextToken());

		details.offer3.volume = tokens.nextInt();
		details.offer3.setText(tokens.nextToken());

		minValue = tokens.nextFloat();
		maxValue = tokens.nextFloat();

		details.minPrice = tokens.nextFloat();
		details.maxPrice = tokens.nextFloat();

		code = tokens.nextInt();
		period = tokens.nextInt();
		typeCode = tokens.nextInt();
		status = tokens.nextInt();
		label = tokens.nextToken();

		// Both lists are cleared so that a reload replaces the trades rather than appending to
		// them.
		details.trades.removeAllElements();
		details.visibleTrades.removeAllElements();
		int count = 0;
		// count <= visibleLines admits visibleLines + 1 trades; with visibleLines 5, at most six
		// pairs are read.
		while (tokens.hasMore() && count <= MainCanvas.visibleLines) {
			count++;
			PricePoint trade = null;
			if (tokens.hasMore()) {
				PricePoint point = new PricePoint();
				point.time = tokens.nextInt();
				if (tokens.hasMore()) {
					point.price = tokens.nextFloat();
					trade = point;
				}
			}
			// A trailing time with no price after it ends the list, and that time is dropped.
			if (trade == null) {
				break;
			}
			details.trades.addElement(trade);
			boolean added = false;
			// Keeps visibleTrades in descending price: the new trade goes before the first lower
			// price, and ties go after equal prices; adding 4 to 5, 3 gives 5, 4, 3.
			for (int i = 0; i < details.visibleTrades.size(); i++) {
				PricePoint existing = (PricePoint) details.visibleTrades.elementAt(i);
				if (existing.price < trade.price) {
					details.visibleTrades.insertElementAt(trade, i);
					added = true;
					break;
				}
			}
			if (!added) {
				details.visibleTrades.addElement(trade);
			}
		}
		TRADE_VALUE = 0;
		PricePoint lower;
		PricePoint higher;
		float diff;
		// Adjacent differences of the descending list sum to highest minus lowest; for 5, 4, 3
		// that is 1 + 1 = 2.
		for (int i = 0; i < details.visibleTrades.size() - 1; i++) {
			higher = (PricePoint) details.visibleTrades.elementAt(i);
			lower = (PricePoint) details.visibleTrades.elementAt(i + 1);
			diff = higher.price - lower.price;
			TRADE_VALUE = TRADE_VALUE + diff;
		}

		
		// These run only after every level and trade has been stored in details.
		buyCount = details.bid1MinusOffer1();
		sellCount = details.netVolume();
		holdCount = details.maxValue();
		details.firstTradeVolume();

	}

	/**
	 * Price spread, computed by load from visibleTrades or read straight from the replay line by
	 * loadDetails.
	 */
	private float TRADE_VALUE;

	/**
	 * Returns RGB: amber when gain is exactly zero, green when it is positive, red otherwise.
	 */
	public final int getColor() {
		if (gain == 0f) {
			return 0xEEB422;
		} else if (gain > 0) {
			return 0x2E8B57;
		} else {
			return 0xCD0000;
		}
	}

	/**
	 * The int cast truncates toward zero: gain 5 on cost 40 gives 12.5, returned as 12.0. A zero
	 * cost returns 0 instead of dividing.
	 */
	public final float getReturnPercent() {
		if (cost == 0) {
			return 0f;
		}
		return (int) ((gain * 100) / cost);
	}

	/**
	 * Never returns null; a missing note reads as empty text.
	 */
	public final String getNote() {
		if (note == null) {
			return "";
		} else {
			return note;
		}
	}

	/**
	 * Replay layout: the label comes first, the counts and spread are read directly instead of
	 * derived, and no trades follow the levels.
	 */
	final void loadDetails(final DelimitedText tokens, final boolean loadAll, final boolean replay) {
		label = tokens.nextToken();
		cost = tokens.nextFloat();
		gain = tokens.nextFloat();
		quote.volume = tokens.nextInt();
		quote.setText(tokens.nextToken());

		minValue = tokens.nextFloat();
		maxValue = tokens.nextFloat();

		code = tokens.nextInt();
		period = tokens.nextInt();
		typeCode = tokens.nextInt();
		status = tokens.nextInt();

		buyCount = tokens.nextInt();
		sellCount = tokens.nextInt();
		holdCount = tokens.nextInt();
		tokens.nextInt(); // unused field
		TRADE_VALUE = tokens.nextFloat();
		// One more token is skipped before the bid and offer levels.
		tokens.nextToken();

		details.bid1.volume = tokens.nextInt();
		details.bid1.setText(tokens.nextToken());

		details.bid2.volume = tokens.nextInt();
		details.bid2.setText(tokens.nextToken());

		details.bid3.volume = tokens.nextInt();
		details.bid3.setText(tokens.nextToken());

		details.offer1.volume = tokens.nextInt();
		details.offer1.setText(tokens.nextToken());

		details.offer2.volume = tokens.nextInt();
		details.offer2.setText(tokens.nextToken());

		details.offer3.volume = tokens.nextInt();
		details.offer3.setText(tokens.nextToken());

		details.minPrice = tokens.nextFloat();
		details.maxPrice = tokens.nextFloat();
	}

	/**
	 * RecordStoreException from the delete or the add propagates; if the add fails, the evicted id
	 * is already gone from records and from the store.
	 */
	final void save(Trade record, RecordStore store) throws RecordStoreException {
		// keep at most 10 records, dropping the one with the lowest id
		if (records.size() >= 10) {
			// A linear scan finds the smallest id; with ids 3 to 12 held, 3 is dropped from the
			// list and from the store before the new record is added.
			Integer oldest = null;
			for (int i = 0; i < records.size(); i++) {
				Integer current = (Integer) records.elementAt(i);
				if (oldest == null) {
					oldest = current;
				} else if (oldest.intValue() > current.intValue()) {
					oldest = current;
				}
			}
			records.removeElement(oldest);
			store.deleteRecord(oldest.intValue());
		}
		// Record layout: id, symbol, date, unitPrice, amount, volume, then the PriceValue text;
		// the id is taken first so it can be stored inside the record.
		record.id = store.getNextRecordID();
		String data = new StringBuffer(String.valueOf(record.id)).append("|").append(symbol).append("|").append(record.date).append("|")
				.append(record.unitPrice).append("|").append(record.amount).append("|").append(record.volume).append("|").append(record.getText()).toString();
		byte[] bytes = data.getBytes();
		store.addRecord(bytes, 0, bytes.length);
		records.addElement(new Integer(record.id));
	}
}
