package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;

import java.util.Vector;

/**
 * Represents a stock quote with market data and notes.
 * Populated from server responses via {@link #load(DelimitedText, boolean)}.
 */
public final class StockQuote {

	public int recordId;
	public String symbol = "-";
	public String board;
	public float cost;
	public float profit;
	public float high;
	public float low;
	public int lastPrice;
	public int dayLow;
	public int dayHigh;
	public int weekLow;
	public int weekHigh;
	public int prevClose;
	public int shares;
	public FieldParser pricing = new FieldParser();

	Vector entries = new Vector();
	private QuoteDetails details;
	
	private String note;
	private String cachedText = "";
	private long cachedTime;
	private String rawData;

	/**
	 * Parses a pipe-delimited stock response string.
	 *
	 * @param dt    the delimited text containing price and volume data
	 * @param heavy unused
	 */
	final void load(DelimitedText dt, boolean heavy) {
		// Tokens are read by position, so this order must match the server response field by
		// field.
		board = dt.nextToken();
		cost = dt.nextFloat();
		profit = dt.nextFloat();
		pricing.tag = dt.nextInt();
		pricing.setText(dt.nextToken());
		high = dt.nextFloat();
		low = dt.nextFloat();
		lastPrice = dt.nextInt();
		prevClose = dt.nextInt();
		dayLow = dt.nextInt();
		dayHigh = dt.nextInt();
		// In the response, week high comes before week low.
		weekHigh = dt.nextInt();
		weekLow = dt.nextInt();
		shares = dt.nextInt();
		// This int and the following float are read only to move past them, so that the marker
		// lookup starts at the right position.
		dt.nextInt();
		dt.nextFloat();
		// Everything after the marker is kept raw and parsed only on the first getDetails call.
		dt.skipToMarker();
		// the rest is parsed lazily by getDetails()
		rawData = dt.remainder();
	}

	/**
	 * Gets the display color for the price change:
	 * yellow if unchanged, green if up, red if down.
	 *
	 * @return RGB color code
	 */
	public final int getColor() {
		if (profit == 0)
			return 0x00EEB422;// unchanged, yellow
		else if (profit > 0)
			return 0x002E8B57;// up, green
		else// if (profit < 0)
			return 0x00CD0000;// down, red
	}

	/**
	 * Computes the profit percentage relative to the cost basis.
	 *
	 * @return profit as a whole-number percentage, or 0 if cost is 0
	 */
	public final float getProfitPercent() {
		// The guard avoids division by a zero cost. The cast truncates toward zero, e.g. profit
		// 150, cost 1000 gives 15; 19.9% gives 19; -2.7% gives -2.
		if (cost == 0)
			return 0.0f;
		else
			return (int) (profit * 100f / cost);
	}

	/** Gets the user's notes for this stock. */
	public final String getNote() {
		if (note == null)
			return "";

		return note;
	}

	public final void setNote(final String note) {
		this.note = note;
	}

	/** Checks if the user has entered any notes for this stock. */
	public final boolean hasNote() {
		// An empty note counts as no note, so getText falls back to the cached text.
		return (note != null && !"".equals(note)) ? true : false;
	}

	public final void setCached(String text, long time) {
		cachedText = text;
		cachedTime = time;
	}

	public final long getCachedTime() {
		return cachedTime;
	}

	/** @return the user note if present, otherwise the cached text */
	public final String getText() {
		if (hasNote()) {
			return note;
		} else {
			return cachedText;
		}
	}

	final void addEntry(String name, int recordId) {
		entries.addElement(new NamedCount(name, recordId));
	}

	/** Checks if this is a HOSE or HASTC (main board) stock. */
	public final boolean isMainBoard() {
		// Board codes are checked first; the exchange names are the fallback.
		if ("Ho".equals(board) || "Ha".equals(board)) {
			return true;
		} else if ("HoSE".equals(symbol) || "HaSTC".equals(symbol)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses the stored detail data into the details object on first access.
	 *
	 * @return the details object
	 */
	public final QuoteDetails getDetails() {
		// Parsing runs once, because rawData is cleared afterwards. setDetails must have been
		// called before the first call while rawData is still pending.
		if (rawData != null) {
			// The layout is six pairs of (int tag, text) for the bid and offer levels, then the
			// minimum and the maximum price as floats.
			final DelimitedText dt = DelimitedText.create(rawData, '|');
			
			details.bid1.tag = dt.nextInt();
			details.bid1.setText(dt.nextToken());
			
			details.bid2.tag = dt.nextInt();
			details.bid2.setText(dt.nextToken());
			
			details.bid3.tag = dt.nextInt();
			details.bid3.setText(dt.nextToken());
			
			details.offer1.tag = dt.nextInt();
			details.offer1.setText(dt.nextToken());
			
			details.offer2.tag = dt.nextInt();
			details.offer2.setText(dt.nextToken());
			
			details.offer3.tag = dt.nextInt();
			details.offer3.setText(dt.nextToken());
			
			details.minPrice = dt.nextFloat();
			details.maxPrice = dt.nextFloat();
			rawData = null;
		}
		return details;
	}
	
	public final void setDetails(QuoteDetails details0) {
		details = details0;
	}
}
