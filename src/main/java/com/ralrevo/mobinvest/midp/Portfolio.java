package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.DelimitedText;
import com.ralrevo.midp.JnvMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.LoadingScreen;

/**
 * Manages the user's investment portfolio (holdings).
 * Handles buy/sell transactions, profit calculations, and price alerts.
 */
public final class Portfolio {
	/** User's stock holdings. */
	private static Vector holdings;

	/** Index of the currently selected stock in the holdings list. */
	private static int selectedIndex;

	/** Cached formatted total profit. */
	private static String cachedTotal = null;

	/** Maps symbol -> alert high price text (absent = disabled, "..." = updating). */
	private static Hashtable alertHighs = new Hashtable();

	/** Maps symbol -> alert low price text (absent = disabled, "..." = updating). */
	private static Hashtable alertLows = new Hashtable();

	/** Maps symbol -> RMS record ID (String) for alert persistence. */
	private static Hashtable alertRecordIds = new Hashtable();

	/** true if RMS error occurred during alert loading. */
	private static boolean rmsFailed = false;

	/**
	 * A second call returns at once and does not reload or duplicate holdings.
	 */
	public static void initialize() {
		// create the holdings vector, but don't initialize twice:
		if (holdings == null) {
			holdings = new Vector();
		} else {
			return;
		}

		try {
			loadRecords();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
			holdings.addElement("Record store full exception");
		} catch (RecordStoreException e) {
			e.printStackTrace();
			holdings.addElement("Record store exception");
		} catch (Throwable t) {
			t.printStackTrace();
			holdings.addElement(t.getClass());
			holdings.addElement(t.getMessage());
		}

		// These fractions drive the loading-screen progress bar.
		LoadingScreen.progressFraction = 0.2f;

		loadAlerts();

		LoadingScreen.progressFraction = 0.4f;
		JnvMIDlet.getCanvas().repaint();
	}

	public static Vector getHoldings() {
		return holdings;
	}

	/** Joins all holdings' symbols with "-". */
	public static String joinSymbols() {
		// With no holdings this returns null. For HAP and DTC it returns "HAP-DTC".
		String joined = null;
		for (int i = 0; i < holdings.size(); i++) {
			if (joined == null) {
				joined = ((Quote) holdings.elementAt(i)).symbol;
			} else {
				joined = new StringBuffer(joined)
						.append("-")
						.append(((Quote) holdings.elementAt(i)).symbol)
						.toString();
			}
		}

		return joined;
	}

	private static void loadRecords() throws RecordStoreException {
		RecordStore rs;
		try {
			rs = RecordStore.openRecordStore("portfolio", false);
		} catch (RecordStoreNotFoundException e) {
			// On first run the store is created and seeded with three default holdings.
			rs = RecordStore.openRecordStore("portfolio", true);

			// default entries for a new store
			Quote quote;

			quote = new Quote();
			quote.symbol = "HAP";
			// Quote.id holds the RMS record ID; the share count lives in quantity. getNextRecordID
			// gives the ID that the following addRecord will assign.
			quote.id = rs.getNextRecordID();
			byte b[] = quote.toBytes();
			rs.addRecord(b, 0, b.length);

			quote = new Quote();
			quote.symbol = "DTC";
			quote.id = rs.getNextRecordID();
			b = quote.toBytes();
			rs.addRecord(b, 0, b.length);

			quote = new Quote();
			quote.symbol = "NTL";
			quote.id = rs.getNextRecordID();
			b = quote.toBytes();
			rs.addRecord(b, 0, b.length);
		}
		// The enumeration order is not guaranteed, so the order of holdings can differ from
		// insertion order.
		RecordEnumeration re = rs.enumerateRecords(null, null, false);

		while (re.hasNextElement()) {
			final byte bytes[] = re.nextRecord();
			final String text = new String(bytes);
			Quote p = new Quote();
			final DelimitedText dt = DelimitedText.create(text, '|');
			p.readFrom(dt);
			holdings.addElement(p);
		}

		rs.closeRecordStore();
	}


	/**
	 * Returns the first holding with a matching symbol, or null if there is none.
	 */
	private static Quote findHolding(String symb) {
		Quote p = null;
		for (int i = 0; i < holdings.size(); i++) {
			p = (Quote) holdings.elementAt(i);
			if (p.symbol.equals(symb)) {
				break;
			} else {
				p = null;
			}
		}

		return p;
	}

	/**
	 * Buys a stock. If already in portfolio, increases quantity and recalculates weighted average.
	 * @param symbol stock ticker
	 * @param quantity number to buy
	 * @param cost price per share
	 * @return true if successfully bought, false if the symbol is unknown
	 */
	public static boolean buy(final String symbol, final int quantity, final float cost) throws RecordStoreException {
		// Only symbols known to StockQuoteManager can be bought.
		if (StockQuoteManager.indexOfQuote(symbol) == -1) {
			return false;
		}
		Quote p = findHolding(symbol);
		RecordStore rs = RecordStore.openRecordStore("portfolio", false);
		if (p == null) {
			p = new Quote();
			p.symbol = symbol;
			p.quantity = quantity;
			p.setAverageCost(cost);
			p.id = rs.getNextRecordID();
			final byte b[] = p.toBytes();
			rs.addRecord(b, 0, b.length);
			holdings.addElement(p);
		} else {
			final float oldCost = p.getAverageCost();
			final int oldQuantity = p.quantity;
			final int finalQuantity = oldQuantity + quantity;
			// Weighted average cost: 100 shares at 10 plus 50 at 16 gives (1000+800)/150 = 12. A
			// non-positive total resets the cost to 0.
			final float finalCost = (finalQuantity > 0) ? (oldQuantity * oldCost + quantity * cost) / finalQuantity : 0.0f;
			p.setAverageCost(finalCost);
			p.quantity = finalQuantity;
			// The record is rewritten under a new ID stored inside the record itself, so the
			// in-memory id must be updated before serialising.
			rs.deleteRecord(p.id);
			p.id = rs.getNextRecordID();
			byte b[] = p.toBytes();
			rs.addRecord(b, 0, b.length);
		}
		rs.closeRecordStore();
		cachedTotal = null;
		return true;
	}

	/**
	 * Sells a stock. Returns error message on failure.
	 * @param symbol stock ticker
	 * @param quantity number to sell
	 * @param price sell price per share
	 * @return null on success, error string on failure
	 */
	public static String sell(final String symbol, final int quantity, final float price) throws RecordStoreException {
		// find the item first and check if its there
		final Quote p = findHolding(symbol);
		if (p == null) {
			return "Symbol not found";
		}
		// now the object exists so update itself in rms
		final float oldCost = p.getAverageCost();
		// Realised profit accumulates in gain: selling 40 at 15 with an average cost of 12 adds
		// 120.
		final float profit = (price - oldCost) * quantity;
		p.quantity -= quantity;
		p.gain += profit;
		cachedTotal = null;
		final RecordStore rs = RecordStore.openRecordStore("portfolio", false);
		rs.deleteRecord(p.id);
		p.id = rs.getNextRecordID();
		final byte b[] = p.toBytes();
		rs.addRecord(b, 0, b.length);
		rs.closeRecordStore();
		return null;
	}

	/** Removes the currently selected stock from the portfolio. */
	public static void deleteSelected() throws RecordStoreException {
		// selectedIndex must point at an existing holding.
		Quote p = (Quote) holdings.elementAt(selectedIndex);
		RecordStore rs = RecordStore.openRecordStore("portfolio", false);
		rs.deleteRecord(p.id);
		rs.closeRecordStore();
		holdings.removeElement(p);
		// After the last row the selection moves up to the new last row (0 when none is left).
		selectedIndex = Math.max(0, Math.min(selectedIndex, holdings.size() - 1));
		cachedTotal = null;
	}

	public static void setSelectedIndex(final int i) {
		selectedIndex = i;
	}

	/** Moves selection to the next stock (wraps around). */
	public static void nextSelected() {
		if (++selectedIndex >= holdings.size()) {
			selectedIndex = 0;
		}
	}

	/** Moves selection to the previous stock (wraps around). */
	public static void previousSelected() {
		if (--selectedIndex < 0) {
			selectedIndex = holdings.size() - 1;
		}
	}

	public static Quote getSelected() {
		return (Quote) holdings.elementAt(selectedIndex);
	}

	/**
	 * Computes the total portfolio profit (all open positions + realized profit).
	 *
	 * @return formatted profit string (e.g. "5 200 000", "0", "-3 500 000")
	 */
	public static String formatTotalProfit() {
		// The cache is cleared only by buy, sell, deleteSelected and clearCache. Price updates
		// need an explicit clearCache.
		if (cachedTotal != null) {
			return cachedTotal;
		}
		float total = 0;
		for (int i = 0; i < holdings.size(); i++) {
			final Quote quote = (Quote) holdings.elementAt(i);
			final StockQuote sq = StockQuoteManager.getQuote(quote.symbol);
			float profit;
			if (sq == null) {
				profit = 0;
			} else {
				final float averageCost = quote.getAverageCost();
				final int quantity = quote.quantity;
				// Unrealised part: (current resolved price - average cost) * shares held; before the
				// first trade ("" or "-" resolve to -1) the reference price stands for it.
				final float price = sq.pricing.resolve(sq.cost);
				final float delta = ((price < 0 ? sq.cost : price) - averageCost) * quantity;
				// the profit from sold shares is kept in quote.gain
				profit = delta + quote.gain;
			}
			total += profit;
		}

		// round to integer:
		long amount = new Float(total).longValue();
		// The sign is removed so that digit groups are built from the absolute value, then added
		// back at the end.
		boolean plus = amount < 0 ? false : true;
		if (!plus) {
			amount = -amount;
		}

		String result;
		if (0 != amount) {
			// now, format:
			result = null;
			do {
				// This is amount % 1000, i.e. the lowest three-digit group.
				long t = amount < 1000 ? amount : amount - amount / 1000 * 1000;
				String s = String.valueOf(t);
				if (amount >= 1000) {// a higher group follows:
					// Only groups with a higher group in front are zero-padded: 1005 becomes "1
					// 005", and 5200000 becomes "5 200 000".
					while (s.length() < 3) {
						s = new StringBuffer("0").append(s).toString();
					}
				}

				result = (null == result) ? s : (s + " " + result);
				amount = amount / 1000;
			} while (amount > 0);
		} else {
			result = "0";
		}

		if (!plus) {
			result = new StringBuffer("-").append(result).toString();
		}

		cachedTotal = result;

		return result;
	}

	/** Invalidates the cached total profit display. */
	public static void clearCache() {
		cachedTotal = null;
	}

	/**
	 * Loads the stored stock alerts.
	 */
	private static void loadAlerts() {
		// If any RMS error occurs here, every alert getter returns "RMS Error" for all symbols.
		RecordStore rs = null;
		try {
			try {

				try {
					rs = RecordStore.openRecordStore("alerts", false);
				} catch (RecordStoreNotFoundException e) {
					rs = RecordStore.openRecordStore("alerts", true);
				}
				RecordEnumeration re = rs.enumerateRecords(null, null, false);

				while (re.hasNextElement()) {
					final int recordId = re.nextRecordId();
					final byte bytes[] = rs.getRecord(recordId);
					final String s = new String(bytes);
					final DelimitedText dt = DelimitedText.create(s, '|');
					if (dt.hasMore()) {
						// the symbol is expected to be on top:
						final String symbol = dt.nextToken();
						// The record ID is kept so that writeAlertRecord can delete this record
						// when the alert changes.
						alertRecordIds.put(symbol, String.valueOf(recordId));
						applyAlert(symbol, dt);
					}
				}
			} catch (RecordStoreException e) {
				rmsFailed = true;
			}
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The first token goes to the low map and the second to the high map; a null token removes
	 * that entry.
	 */
	private static void applyAlert(final String symbol, final DelimitedText dt) {
		if (!dt.hasMore()) {
			alertLows.remove(symbol);
			alertHighs.remove(symbol);
		}

		final String u = dt.nextToken();
		if (u == null) {
			alertLows.remove(symbol);
		} else {
			alertLows.put(symbol, u);
		}

		if (!dt.hasMore()) {
			alertHighs.remove(symbol);
		}
		final String l = dt.nextToken();
		if (l == null) {
			alertHighs.remove(symbol);
		} else {
			alertHighs.put(symbol, l);
		}
	}

	/**
	 * Gets the high alert threshold for a symbol.
	 *
	 * @param symbol stock ticker
	 * @return high alert price, or null if disabled, or "..." if updating
	 */
	public static String getHighAlert(final String symbol) {
		if (rmsFailed) {
			return "RMS Error";
		} else {
			return (String) alertHighs.get(symbol);
		}
	}

	/**
	 * Gets the low alert threshold for a symbol.
	 *
	 * @param symbol stock ticker
	 * @return low alert price, or null if disabled, or "..." if updating
	 */
	public static String getLowAlert(final String symbol) {
		if (rmsFailed) {
			return "RMS Error";
		} else {
			return (String) alertLows.get(symbol);
		}
	}

	/**
	 * Both thresholds show "..." until the server answers. The old values are passed on so
	 * AlertSetter can restore them on failure. A holding must be selected.
	 */
	public static void setAlert(String pastUpper, String pastLower) {
		final String symbol = getSelected().symbol;
		final String oldUpper = (String) alertHighs.get(symbol);
		final String oldLower = (String) alertLows.get(symbol);
		alertHighs.put(symbol, "...");
		alertLows.put(symbol, "...");
		new AlertSetter(symbol, pastUpper, pastLower, oldUpper, oldLower).start();
	}

	private static void writeAlertRecord(String symbol, String record) throws RecordStoreException {
		// The old ID mapping is dropped first and re-added only when a new record is written.
		final String recordId = (String) alertRecordIds.remove(symbol);
		int newId = 0;
		if (recordId != null) {
			try {
				// An unparseable ID leaves newId at 0, so no record is deleted.
				newId = Integer.parseInt(recordId);
			} catch (NumberFormatException e) {
			}
		}

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("alerts", false);
			if (newId > 0) {
				rs.deleteRecord(newId);
			}

			// The record "|" means both thresholds are empty: nothing is stored, and applyAlert
			// below clears both entries.
			if (!"|".equals(record)) {
				final String data = new StringBuffer(String.valueOf(symbol)).append("|").append(record).toString();
				final byte bytes[] = data.getBytes();
				newId = rs.addRecord(bytes, 0, bytes.length);
				alertRecordIds.put(symbol, String.valueOf(newId));
			}

			// The in-memory maps are updated even when no record was written.
			applyAlert(symbol, DelimitedText.create(record, '|'));
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {

				}
			}
		}
	}

	/**
	 * Handles a pipe-delimited alert message.
	 * Processes SET and MSG commands.
	 * @param text the pipe-delimited alert message
	 */
	static void handleAlertMessage(String text) {
		final DelimitedText dt = DelimitedText.create(text, '|');
		// Only messages starting with "_AL" are handled; all others are dropped silently.
		final String magicWord = dt.nextToken();
		if (!"_AL".equals(magicWord)) {// something wrong:
			return;
		}
		final String command = dt.nextToken();
		if ("SET".equals(command)) {
			final String symbol = dt.nextToken();
			try {
				// Storage failures for pushed SET messages are ignored.
				writeAlertRecord(symbol, dt.remainder());
			} catch (RecordStoreException e) {
			}
		} else if ("MSG".equals(command)) {
			try {
				// Plays note 100 for 600 ms at volume 100. Media failures are ignored.
				Manager.playTone(100, 600, 100);
			} catch (MediaException e) {

			}
		}
	}

	static void storeAlert(final String symbol, final String remainder) throws RecordStoreException {
		writeAlertRecord(symbol, remainder);
	}

	static Hashtable getAlertHighs() {
		return alertHighs;
	}

	static Hashtable getAlertLows() {
		return alertLows;
	}
}
