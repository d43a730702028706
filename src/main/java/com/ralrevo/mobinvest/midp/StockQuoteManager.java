/*
 * Keeps the app's stock quotes in memory and on the device, and fetches them from a quote server.
 * Quotes live in two tables keyed by symbol: main-board quotes and all others. Each trading day's
 * records go to one of ten rotating record stores named quote0 to quote9, and market statistics go
 * to a separate store. initialize fills the tables from those stores and attaches older records as
 * history entries. Network traffic goes through openConnection, and replies are read line by line
 * by sendRequest or receiveQuotes. Their data lines reach parseQuote, updateQuote or a
 * MessageHandler, and the sorted and inactive arrays are cached until a new quote or a comparator
 * change sets them back to null.
 */
package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.AppException;
import com.ralrevo.midp.AppFailureException;
import com.ralrevo.midp.DelimitedText;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MainCanvas;
import com.ralrevo.midp.StoredMessage;
import com.ralrevo.midp.MessageStore;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GzipInputStream;
import unnamed.LoadingScreen;

public final class StockQuoteManager {

	/**
	 * Slot 0 to 9 of the current quote store in the ring, saved as the "quotestoreIndex" setting
	 * so the ring position survives restarts.
	 */
	private static int quoteIndex;

	/**
	 * Always "quote" followed by quoteIndex; updateQuote changes both together.
	 */
	private static String quoteStoreName;

	/**
	 * Date text of the records in the current store; a different date passed to updateQuote moves
	 * the ring to the next slot.
	 */
	private static String quoteStoreDate;

	/**
	 * Open handle used by updateQuote to append records; null until openStores runs, and set back
	 * to null by reloadQuotes after each full reload.
	 */
	private static RecordStore quoteStore;

	private static RecordStore marketStatsStore;

	/**
	 * Main-board quotes keyed by symbol; being non-null also marks initialize as already done.
	 */
	private static Hashtable quotesBySymbol;

	/**
	 * Quotes whose isMainBoard is false, keyed by symbol; getSortedQuotes leaves them out.
	 */
	private static Hashtable inactiveQuotes;

	/**
	 * Array built by getInactiveQuotes; parseQuote nulls it when it adds an inactive quote so the
	 * next call rebuilds it.
	 */
	private static StockQuote[] inactiveQuotesCache;

	/**
	 * Main-board quotes in comparator order; nulled by parseQuote, setComparator and reloadQuotes.
	 */
	private static Object[] sortedQuotesCache;

	private static ItemComparator quoteComparator;

	/**
	 * Quote shown by getIndexSummary; filled lazily with the "HoSE" quote and replaced by
	 * receiveQuotes with the result of each parsed quote line.
	 */
	private static StockQuote indexQuote;

	/**
	 * Set when the current quote store did not exist at startup, which makes initialize feed the
	 * built-in lines through a MessageDispatcher.
	 */
	private static boolean freshInstall = false;

	/**
	 * Position in the array from getSortedQuotes; selectNext and selectPrevious wrap it at both
	 * ends.
	 */
	private static int selectedIndex;

	/**
	 * Polled by readByteWithWait and by the receiveQuotes loop; cancelUpdate sets it, and each
	 * refresh call clears it before queueing its task.
	 */
	private static boolean abortRequested = false;

	/**
	 * Host names from the primaryHost and secondaryHost settings; after the first socket
	 * connection to a host its entry is replaced by the resolved address.
	 */
	private static Vector serverHosts;

	/**
	 * Parallel to serverHosts: FALSE until the resolved address of that host has been stored in
	 * serverHosts.
	 */
	private static Vector serverSecureFlags;

	/**
	 * Index into serverHosts; openConnection increments it after a failed connect, and currentHost
	 * wraps it back to 0.
	 */
	private static int serverIndex = 0;

	/**
	 * Counters for statistics lines tagged "both"; with hoStats and haStats below, filled by
	 * parseStats from stored records or incoming lines.
	 */
	public static Buckets bothStats = new Buckets();

	public static Buckets hoStats = new Buckets();

	public static Buckets haStats = new Buckets();

	/**
	 * Vector returned for remote history lookups; the same instance is reused, and its elements
	 * are cleared for each new symbol or type.
	 */
	private static Vector searchResults;

	/**
	 * Symbol and type of the last remote lookup; a repeat call with both unchanged returns
	 * searchResults without queueing a new fetch.
	 */
	private static String lastSearchSymbol;

	private static int lastSearchType;

	/**
	 * Bytes counted toward the next kilobyte of traffic; sendRequest rolls it over at 3 * 1024 and
	 * receiveQuotes at 1024.
	 */
	private static int pageBytes;

	private static int totalKb;

	/**
	 * Read lazily from the "useSocket" setting (default true); null means the setting has not been
	 * read yet.
	 */
	private static Boolean useSocket;

	private static Boolean blackBerry;

	/**
	 * Re-read from the "user.id" setting while it is null, empty or starts with "A".
	 */
	private static String userId = null;

	private static String deviceId = null;

	/**
	 * Output stream of the last socket request, kept so closeConnection can close it.
	 */
	private static OutputStream requestOutput;

	/**
	 * When false, readByteWithWait does a plain blocking read with no timeout or abort check.
	 */
	private static boolean transAvailSupported = true;

	/**
	 * Number of sendRequest rounds in a row; more than five raises an IOException.
	 */
	private static int retryCount = 0;

	private static long lastFetchTime;

	/**
	 * One-element holder returned by requestQuote. Slot 0 is cleared before each new fetch is
	 * queued, and a StockQuote array found there decides whether a repeat call can skip fetching.
	 */
	private static Object[] fetchResult = new Object[1];

	public static void initialize() {
		// quotesBySymbol doubles as the done flag, so only the first call loads anything.
		if (quotesBySymbol != null) {
			return;
		}
		quotesBySymbol = new Hashtable();
		inactiveQuotes = new Hashtable();
		loadQuoteStore();

		LoadingScreen.progressFraction = 0.6F;
		JnvMIDlet.getCanvas().repaint();
		// Load the older quote stores, newest first.
		int ii = quoteIndex;
		// Walks the other nine slots backwards from quoteIndex - 1, wrapping below 0 to 9. With
		// quoteIndex 3 the order is 2, 1, 0, 9, 8, 7, 6, 5, 4, and progress ends at 0.6 + 0.04 * 9
		// = 0.96.
		int recCnt = 0;
		while (true) {
			// Cycle length is 10
			if (--ii < 0) {
				ii = 9;
			}
			if (ii == quoteIndex) {
				break;
			}
			loadStoreRecords("quote" + ii);
			recCnt++;
			LoadingScreen.progressFraction = 0.6F + 0.04F * recCnt;
			JnvMIDlet.getCanvas().repaint();
		}
		loadMarketStats();
		JnvMIDlet.getCanvas().repaint();

		// Seed sample quotes on first run.
		if (freshInstall) {
			try {
				DelimitedText lines = DelimitedText.create("19/09/08|DTC|Ha|97|6.7|7800|103.7|103.7|90.3||0|0||3900|5100|7800|0|0.0|PS|3900|103.7|700|100|500|98|||||||90.3|103.7\n19/09/08|HAI|Ha|26|1.8|400|27.8|27.8|24.2||0|0||8600|11900|8600|0|0.0|PS|8600|27.8|300|26.1|3000|26|||||||27.8|27.8\n19/09/08|HoSE|Ho||19.78|25527560|439.06|||||||0|0|25527560|0|0.0|PS||||||||||||||\n19/09/08|HAP|Ho|24.1|1.2|118590|25.3|25.3|22.9|00||266||64790|67990|118590|0|0.0|PS|64790|25.3|1000|25.2|2200|25|0||0||0||25.2|25.3\n19/09/08|COM|Ho|32.3|1.6|11410|33.9|33.9|30.7|240||414||1250|2770|11410|0|0.0|PS|1250|32.6|1420|32.3|100|31|0||0||0||30.7|33.9\n19/09/08|S91|Ha|17.2|1.2|7900|18.4|18.4|16||0|0||6700|9700|7900|0|0.0|PS|6700|18.4|1000|18.2|2000|17.3|||||||16|18.4\n19/09/08|VBH|Ha|17.7|1.1|3000|18.8|18.9|16.5||0|0||-200|-300|3000|0|0.0|PS|100|17.6|100|17.5|100|16.6|300|18.8|300|18.9|||16.5|18.9\n19/09/08|HSC|Ha|183.4||||196.2|170.6||0|0||0|0|0|0|0.0|PS||||||||||||||\n19/09/08|TLC|Ha|8.7|0.6|660400|9.3|9.3|8.1||0|0||31500|67200|660400|0|0.0|PS|31500|9.3|12600|9.2|23100|9.1|||||||8.1|9.3\n19/09/08|SGT|Ho|31.8|1.5|144670|33.3|33.3|30.3|13470||1,868||83320|86320|144670|0|0.0|PS|83320|33.3|1000|32.5|2000|32|0||0||0||31.5|33.3\n19/09/08|HaSTC|Ha||9.66|11649900|145.74|||||||0|0|11649900|0|0.0|PS||||||||||||||\n19/09/08|ILC|Ha|22.7|1.5|29200|24.2|24.2|21.2||0|0||34300|36900|34300|0|0.0|PS|34300|24.2|100|24.1|2500|24|||||||21.2|24.2\n19/09/08|SJ1|Ho|16.3|0.8|790|17.1|17.1|15.5|00||122||390|7520|5330|0|0.0|PS|390|17.1|5330|16.3|1800|15.5|0||0||0||16.3|17.1\n19/09/08|NTL|Ho|53|2.5|181610|55.5|55.5|50.5|55990||600||44400|49410|181610|0|0.0|PS|44400|55.5|3010|54.5|2000|54|0||0||0||54.5|55.5\nPS\nboth|300|0|11|2|0|0|1\nHo|159|0|4|1|0|0|0\nHa|141|0|7|1|0|0|1\n", '\n');
				// Each newline-separated line goes through the same dispatcher used for server
				// replies.
				MessageHandler dispatcher = new MessageDispatcher();
				while (lines.hasMore()) {
					dispatcher.accept(lines.nextToken());
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Clears any status text that dispatching the lines may have left on the canvas.
			MainCanvas.status = null;
		}

		LoadingScreen.progressFraction = 1F;
		// Only an explicit "false" turns off available() polling; any other value keeps the
		// default.
		if ("false".equalsIgnoreCase(JnvMIDlet.getInstance().getSetting("trans_avail_supported", "true"))) {
			transAvailSupported = false;
		}
		JnvMIDlet.getCanvas().repaint();
	}

	/**
	 * Creates either store if it is missing. Callers check quoteStore afterwards, because an
	 * exception from the second open leaves only the quote store assigned.
	 */
	private static void openStores() throws RecordStoreException {
		quoteStore = RecordStore.openRecordStore(quoteStoreName, true);
		marketStatsStore = RecordStore.openRecordStore("marketstats", true);
	}

	private static void loadQuoteStore() {
		// A missing or non-numeric setting falls back to slot 0.
		String indexS = JnvMIDlet.getInstance().getSetting("quotestoreIndex", "0");
		try {
			quoteIndex = Integer.parseInt(indexS);
		} catch (NumberFormatException nfe) {
			quoteIndex = 0;
		}
		quoteStoreName = "quote" + quoteIndex;
		quoteStoreDate = JnvMIDlet.getInstance().getSetting("quotestoreDate", null);

		// This local shadows the field, so the field stays null here and updateQuote opens the
		// store when it first writes.
		RecordStore quoteStore;
		try {
			try {
				quoteStore = RecordStore.openRecordStore(quoteStoreName, false);
			} catch (RecordStoreNotFoundException e) {
				freshInstall = true;
				quoteStore = RecordStore.openRecordStore(quoteStoreName, true);
				quoteStore.closeRecordStore();
				return;
			}
			RecordEnumeration recEnum = quoteStore.enumerateRecords(null, null, false);
			while (recEnum.hasNextElement()) {
				// Records have the layout recordId|note|symbol|fields, the same layout updateQuote
				// writes.
				String rec = new String(recEnum.nextRecord());
				DelimitedText dt = DelimitedText.reuse(rec, '|');
				StockQuote quote = QuoteDetails.create();
				quote.recordId = dt.nextInt();
				quote.setNote(dt.nextToken());
				quote.symbol = dt.nextToken();
				quote.load(dt, true);
				if (quote.isMainBoard()) {
					quotesBySymbol.put(quote.symbol, quote);
				} else {
					inactiveQuotes.put(quote.symbol, quote);
				}
				// Registers the current store and record id as the quote's first history entry.
				quote.addEntry(quoteStoreName, quote.recordId);
			}
			quoteStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

	/**
	 * Types above 0 other than 10 queue a HistoryFetcher and return the shared searchResults
	 * vector at once. Any other type rebuilds the quote's details from its stored history entries
	 * and returns them sorted.
	 */
	public static Vector getQuoteHistory(StockQuote quote, int type) {
        // Type 10 reads the locally stored quotes.
        if (type > 0 && type != 10) {
        	if (searchResults == null) {
        		searchResults = new Vector();
        	} else if (quote.symbol.equals(lastSearchSymbol) && type == lastSearchType) {
        		return searchResults;
        	} else {
        		searchResults.removeAllElements();
        	}
        	lastSearchSymbol = quote.symbol;
        	lastSearchType = type;
			JnvMIDlet.getInstance().addTask(new HistoryFetcher(type, quote));
			return searchResults;
		}
		try {
			// Local mode: each stored entry becomes one DateKey; a store used by several entries
			// is opened once and cached in openedStores.
			quote.getDetails().clear();
			Hashtable openedStores = new Hashtable();
			RecordStore entryStore;
			for (int jj = quote.entries.size() - 1; jj >= 0; jj--) {
				DateKey key = new DateKey();
				NamedCount entry = (NamedCount) quote.entries.elementAt(jj);
				key.recordId = entry.recordId;
				entryStore = (RecordStore) openedStores.get(entry.name);
				if (entryStore == null) {
					entryStore = RecordStore.openRecordStore(entry.name, false);
					if (entryStore == null) {
						continue;
					}
					openedStores.put(entry.name, entryStore);
				}
				try {
					// Fields are read by position: token 2 becomes text2, tokens 5 to 7 become
					// open, close and tag, and token 8 becomes the display text. When token 8 is
					// empty, the open price is shown instead.
					DelimitedText dt = DelimitedText.create(new String(entryStore.getRecord(key.recordId)), '|');
					dt.nextToken();
					key.text2 = dt.nextToken();
					dt.nextToken();
					dt.nextToken();
					key.open = dt.nextFloat();
					key.close = dt.nextFloat();
					key.tag = dt.nextInt();
					String buySell = dt.nextToken();
					if (!"".equals(buySell)) {
						key.setText(buySell);
					} else
						key.setText(String.valueOf(key.open));
					quote.getDetails().add(key);
				} catch (InvalidRecordIDException ireidex) {
					System.out.println(ireidex + ": " + key.recordId);
				}

			}
			Enumeration ens = openedStores.elements();
			while (ens.hasMoreElements()) {
				entryStore = (RecordStore) ens.nextElement();
				entryStore.closeRecordStore();
			}
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// A quote with no entries gives an empty sorted result.
		return quote.getDetails().getSorted();
	}

	/**
	 * Each record has the layout id|symbol|seven counts. parseStats overwrites the matching
	 * bucket's counts, and the record id is kept on that bucket.
	 */
	private static void loadMarketStats() {
		try {
			RecordStore ms;
			try {
				ms = RecordStore.openRecordStore("marketstats", false);
			} catch (RecordStoreNotFoundException e) {
				ms = RecordStore.openRecordStore("marketstats", true);
				ms.closeRecordStore();
				return;
			}
			RecordEnumeration recEnum = ms.enumerateRecords(null, null, false);
			while (recEnum.hasNextElement()) {
				String rec = new String(recEnum.nextRecord());
				DelimitedText parser = DelimitedText.reuse(rec, '|');
				int index = parser.nextInt();
				Buckets b = parseStats(parser);
				if (b != null) {
					b.recordId = index;
				}
			}
			ms.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

	/**
	 * Adds history entries only for symbols already in quotesBySymbol, so it must run after
	 * loadQuoteStore; inactive quotes get no older entries.
	 */
	private static void loadStoreRecords(String storeName) {
		try {
			RecordStore quoteStore;
			try {
				quoteStore = RecordStore.openRecordStore(storeName, false);
			} catch (RecordStoreNotFoundException e) {
				return;
			}
			RecordEnumeration recEnum = quoteStore.enumerateRecords(null, null, false);
			StockQuote quote;
			while (recEnum.hasNextElement()) {
				String rec = new String(recEnum.nextRecord());
				DelimitedText dt = DelimitedText.reuse(rec, '|');
				int index = dt.nextInt();
				dt.nextToken();
				String symbol = dt.nextToken();
				quote = (StockQuote) quotesBySymbol.get(symbol);
				if (quote != null) {
					quote.entries.addElement(new NamedCount(storeName, index));
				}
			}
			quoteStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}

	/**
	 * Work runs later on the app's task queue; this only resets the abort flag and queues the
	 * task.
	 */
	public static void refreshQuotes(boolean reloadSymbols) {
		abortRequested = false;
		JnvMIDlet.getInstance().addTask(new PriceUpdateTask(reloadSymbols));
	}

	public static void cancelUpdate() {
		abortRequested = true;
	}

	/**
	 * Queues a ConnectionTask; the reconnect argument is not passed on.
	 */
	public static void refreshIndex(boolean reconnect) {
		abortRequested = false;
		JnvMIDlet.getInstance().addTask(new ConnectionTask(true));
	}

	/**
	 * Polls available() every 500 ms up to 180 times, about 90 seconds. While waiting it can throw
	 * for a user abort, it shows a waiting status from the 21st poll on (about 10 seconds), and it
	 * throws if nothing has arrived when the time is up.
	 */
	private static int readByteWithWait(InputStream input, boolean firstRead, boolean connectingPreviously) throws AppException, IOException {
		if (transAvailSupported) {
			// Wait for max 90 seconds
			int coin = 180;
			while (input.available() <= 0 && coin > 0) {
				if (abortRequested) {
					throw new AppException("Disconnected by user");
				}
				try {
					Thread.sleep(500);
					// After 10 seconds, show the waiting status.
					if (coin < 160) {
						if (connectingPreviously) {
							if (firstRead) {
								MainCanvas.status = "Connecting...";
							} else {
								MainCanvas.status = "Connecting....";
							}
						} else {
							MainCanvas.status = "Listening....";
						}
					}
					coin--;
				} catch (InterruptedException e) {
				}
			}
			if (input.available() <= 0) {
				throw new AppException("Server is not responding");
			}
		}
		return input.read();
	}

	/**
	 * Characters 11 to 18 of Date.toString's standard "EEE MMM dd HH:mm:ss zzz yyyy" form are the
	 * HH:mm:ss part.
	 */
	static String currentTime() {
		String now = new Date().toString();
		now = now.substring(11, 19);
		return now;
	}

	/**
	 * Builds the two-host list on first use; wrapping serverIndex here lets openConnection's
	 * increment alternate between the two hosts.
	 */
	private static String currentHost() {
		if (serverHosts == null) {
			serverHosts = new Vector();
			serverHosts.addElement(JnvMIDlet.getInstance().getSetting("primaryHost", "primary.example"));
			serverHosts.addElement(JnvMIDlet.getInstance().getSetting("secondaryHost", "secondary.example"));
			serverSecureFlags = new Vector();
			serverSecureFlags.addElement(Boolean.FALSE);
			serverSecureFlags.addElement(Boolean.FALSE);
		}
		if (serverIndex >= serverHosts.size()) {
			serverIndex = 0;
		}
		return (String) serverHosts.elementAt(serverIndex);
	}

	/**
	 * Builds the query string sent with every request; content is appended as is, so it must start
	 * with "&", and null adds nothing.
	 */
	private static String buildRequest(String requestName, String content) {
		if (deviceId == null) {
			deviceId = JnvMIDlet.getInstance().getSetting("device.id", null);
			// With no stored id, a random number 0 to 99 is saved; if saving fails, the
			// exception's class name is sent instead.
			if (deviceId == null || "".equals(deviceId.trim())) {
				Random r = new Random();
				deviceId = String.valueOf(r.nextInt(100));
				try {
					JnvMIDlet.getInstance().setSetting("device.id", deviceId);
				} catch (RecordStoreException e) {
					deviceId = e.getClass().getName();
				}
			}
		}
		if (userId == null || "".equals(userId) || userId.startsWith("A")) {
			userId = JnvMIDlet.getInstance().getSetting("user.id", "");
		}
		// v: Version
		// loc(Location): Device ID related.
		String content2 = "v=" + JnvMIDlet.getInstance().getVersion() + "&userId=" + userId + "&loc=" + deviceId + "&action=" + requestName + "&newsId="
				+ NewsStore.getInstance().getMaxRecordId();
		if (content != null) {
			content2 += content;
		}
		return content2;
	}

	/**
	 * Tries the current host and, after an IOException, tries once more on the next host; a second
	 * IOException propagates. A SecurityException from the platform becomes AppFailureException,
	 * and a malformed URL's IllegalArgumentException becomes an "Internal error".
	 */
	private static StreamConnection openConnection(String requestName, String content) throws AppFailureException, AppException, IOException {
		try {
			try {
				return openStreamConnection(requestName, content);
			} catch (SecurityException se) {
				throw new AppFailureException("SecurityException: " + se.getMessage());
			} catch (IOException ie) {
				// Retry once on the next server.
				serverIndex++;
				return openStreamConnection(requestName, content);
			}
		} catch (IllegalArgumentException ia) {
			ia.printStackTrace();
			throw new AppException("Internal error");
		}
	}

	/**
	 * In socket mode the request is written as one newline-terminated line on a read-write
	 * connection. In HTTP mode the request is appended to the URL as its query on a read-only
	 * connection.
	 */
	private static StreamConnection openStreamConnection(String requestName, String content) throws IOException {
		if (useSocket == null) {
			if ("true".equalsIgnoreCase(JnvMIDlet.getInstance().getSetting("useSocket", "true"))) {
				useSocket = Boolean.TRUE;
			} else {
				useSocket = Boolean.FALSE;
			}
		}
		StreamConnection conn;
		String socketUrl;
		if (useSocket) {
			if (blackBerry == null) {
				if ("true".equalsIgnoreCase(JnvMIDlet.getInstance().getSetting("blackBerry", "false"))) {
					blackBerry = Boolean.TRUE;
				} else {
					blackBerry = Boolean.FALSE;
				}
			}

			socketUrl = "socket://" + currentHost() + ":9371";
			if (blackBerry) {
				socketUrl += ";deviceside=true";
			}
		} else {
			socketUrl = "http://" + currentHost() + "/stock.jnv?";
		}
		String request = buildRequest(requestName, content);

		if (useSocket) {
			MainCanvas.status = "GPRS/WLan";
			JnvMIDlet.getCanvas().repaint();
			conn = (StreamConnection) Connector.open(socketUrl, Connector.READ_WRITE, true);
			if (serverSecureFlags.elementAt(serverIndex) == Boolean.FALSE) {
				if (conn instanceof SocketConnection) {
					// Remember the resolved address of this server.
					serverSecureFlags.setElementAt(Boolean.TRUE, serverIndex);
					String address = ((SocketConnection) conn).getAddress();
					// Keeps the text after the first '/' of the remote address; with no '/',
					// indexOf gives -1 and the whole address is kept.
					serverHosts.setElementAt(address.substring(address.indexOf('/') + 1), serverIndex);
				}
			}
			MainCanvas.status = "Server " + (serverIndex + 1);
			((SocketConnection) conn).setSocketOption(SocketConnection.KEEPALIVE, 1);
			requestOutput = ((OutputConnection) conn).openOutputStream();
			requestOutput.write((request + "\n").getBytes());
			requestOutput.flush();
		} else {
			MainCanvas.status = "WLan/GPRS";
			JnvMIDlet.getCanvas().repaint();
			conn = (StreamConnection) Connector.open(socketUrl + request, Connector.READ, true);
			MainCanvas.status = "Server " + (serverIndex + 1);
		}
		JnvMIDlet.getCanvas().repaint();
		return conn;
	}

	/**
	 * Each reply starts with an action line: "answer" data lines go to h, and the first "error"
	 * data line throws through showError. For "request", the following lines are run by
	 * handleServerCommand and the same request is sent again with connectingPreviously false.
	 * retryCount then keeps growing until an answer resets it or it passes five. Returns true or
	 * throws.
	 */
	public static boolean sendRequest(boolean gzip, String requestName, String content, MessageHandler h, boolean connectingPreviously) throws IOException, AppException, AppFailureException {

		if (connectingPreviously) {
			retryCount = 0;
		}
		if (++retryCount > 5) {
			throw new IOException("Server asks too many.");
		}
		StreamConnection conn = null;
		InputStream input = null;
		boolean wasRequesting = false;
		StringBuffer lineBuffer = new StringBuffer();
		boolean sawFillers = false;
		StringBuffer requestLines = null;
		conn = openConnection(requestName, content);
		try {
			input = conn.openInputStream();
			if (gzip) {
				input = new GzipInputStream(input);
			}
			byte current = 0;
			String action = null;
			int messageEncountered = 0;
			int maxLineSize = 1024;
			// Lines longer than 1024 bytes are cut there and the rest is read as the next line;
			// each piece is decoded as UTF-8 on its own.
			byte[] bytes = new byte[maxLineSize];
			while (current != -1) {
				current = (byte) input.read();
				lineBuffer.setLength(0);
				// Just in case the line is too big
				int ii = 0;
				while (current != -1 && current != '\n') {
					bytes[ii] = current;
					ii++;
					if (ii == maxLineSize) {
						break;
					}
					current = (byte) input.read();
				}
				if (ii == 0 && current == -1 && action != null) {
					// A final "\n" is the end of the reply, not one more line.
					break;
				}
				String line = new String(bytes, 0, ii, "UTF-8");
				lineBuffer.append(line);
				if (action == null) {
					// The first line read becomes the action and also passes through the branch it
					// selects, where messageEncountered or the first request step skips it.
					action = lineBuffer.toString();
				}
				if ("request".equals(action)) {
					if (!wasRequesting) {
						wasRequesting = true;
						sawFillers = true;
						requestLines = new StringBuffer();
					} else {
						if (requestLines.length() > 0) {
							requestLines.append('\n');
						}
						requestLines.append(lineBuffer);
					}
					continue;
				}
				if ("answer".equals(action)) {
					// An answer from the server resets the retry count.
					retryCount = 0;
					if (!wasRequesting && messageEncountered == 0) {
						messageEncountered = 1;
						continue;
					}
					// Only answer data lines count toward the traffic total, with one kilobyte
					// added per 3 * 1024 characters.
					pageBytes += lineBuffer.length();
					if (pageBytes > 3 * 1024) {
						pageBytes = 0;
						totalKb++;
					}
					h.accept(lineBuffer.toString());
					continue;
				}
				if ("error".equals(action)) {
					if (!wasRequesting && messageEncountered == 0) {
						messageEncountered = 1;
						continue;
					}
					showError(lineBuffer.toString());
					continue;
				}
				// Any action other than request, answer or error ends the read.
				throw new AppException("Unexpected server's response: " + action);
			}
		} finally {
			closeConnection(input, conn);
		}
		if (!sawFillers) {
			return true;
		}
		// The collected lines are split on newlines, so a command and each of its arguments come
		// on separate lines. For example, the lines setProperty, useSocket, false store that
		// setting.
		DelimitedText requests = DelimitedText.create(requestLines.toString(), '\n');
		handleServerCommand(requests);
		// Run the server's commands, then send the request again.
		return sendRequest(gzip, requestName, content, h, false);
	}

	/**
	 * Always throws, so the error line ends whichever read loop called it.
	 */
	private static void showError(String message) throws AppException {
		if (message == null) {
			message = "Unknown error";
		}
		throw new AppException(message);
	}

	/**
	 * Runs only the first command in the list; a command missing its arguments, or an unknown
	 * command, is ignored.
	 */
	private static void handleServerCommand(DelimitedText clientCommands) throws IOException, AppException, AppFailureException {
		if (!clientCommands.hasMore()) {
			return;
		}
		String command = clientCommands.nextToken();
		if ("setProperty".equals(command)) {
			if (!clientCommands.hasMore()) {
				return;
			}
			String name = clientCommands.nextToken();
			if (!clientCommands.hasMore()) {
				return;
			}
			String value = clientCommands.nextToken();
			try {
				JnvMIDlet.getInstance().setSetting(name, value);
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			return;
		}
		if ("getProperty".equals(command)) {
			if (!clientCommands.hasMore()) {
				return;
			}
			String property = clientCommands.nextToken();
			String value = JnvMIDlet.getInstance().getSetting(property, "");
			// The value is sent back as a separate getPropertyReply request, and that connection
			// is closed without reading its reply.
			StreamConnection conn = openConnection("getPropertyReply", "&name=" + property + "&value=" + value);
			closeConnection(((InputConnection) conn).openDataInputStream(), conn);
			return;
		}
		if ("showMessage".equals(command)) {
			if (!clientCommands.hasMore()) {
				return;
			}
			String sender = clientCommands.nextToken();
			StoredMessage m = MessageStore.addMessage(sender);
			JnvMIDlet.getCanvas().showMessage(m.body, null);
			return;
		}
		if ("deleteMessage".equals(command)) {
			if (!clientCommands.hasMore()) {
				return;
			}
			while (clientCommands.hasMore()) {
				String sender = clientCommands.nextToken();
				MessageStore.deleteMessagesBySender(sender);
			}
			return;
		}
		// Use register as a command to get system property
		if ("systemInspect".equals(command)) {
			// The registration result is not used here.
			registerDevice();
			return;
		}
	}

	/**
	 * Sends screen, font, storage, platform, memory and the stored user.pass setting as a
	 * "register" request. If any lookup throws, the whole report becomes a single error field.
	 * Returns true only when the full reply text is exactly "registered".
	 */
	private static boolean registerDevice() throws IOException, AppException, AppFailureException {
		String inspections;
		try {
			MainCanvas canvas = JnvMIDlet.getCanvas();
			inspections = "&screenWidth=" + canvas.getWidth();
			inspections += "&screenHeight=" + canvas.getContentHeight();
			Font font = Font.getDefaultFont();
			inspections += "&fontWidth=" + font.stringWidth("A");
			inspections += "&fontHeight=" + font.getHeight();

			inspections += "&RMS.sizeAvail=" + Mobinvest.getStoreSizeInfo();
			inspections += "&j2me.platform=" + getSystemProperty("microedition.platform");
			inspections += "&j2me.configuration=" + getSystemProperty("microedition.configuration");
			inspections += "&j2me.profiles=" + getSystemProperty("microedition.profiles");

			String passNumber = JnvMIDlet.getInstance().getSetting("user.pass", "");
			inspections += "&passNumber=" + passNumber;
			try {
				inspections += "&memFree=" + Runtime.getRuntime().freeMemory();
				inspections += "&memTotal=" + Runtime.getRuntime().totalMemory();
			} catch (Throwable t) {
				inspections += "&memTotal=" + t.getClass().getName();
			}
		} catch (Throwable t) {
			inspections = "&error=" + t.getClass().getName();
		}
		StreamConnection conn = openConnection("register", inspections);
		DataInputStream input = null;
		StringBuffer registerResponse = new StringBuffer();
		try {
			input = ((InputConnection) conn).openDataInputStream();
			Reader r = new InputStreamReader(input);
			char[] buffer = new char[256];
			int readBytes = r.read(buffer);
			while (readBytes > -1) {
				registerResponse.append(buffer, 0, readBytes);
				readBytes = r.read(buffer);
			}
		} finally {
			closeConnection(input, conn);
		}
		return "registered".equals(registerResponse.toString());
	}

	/** Closes the request stream, the reply stream and the connection, whichever are open. */
	private static void closeConnection(InputStream input, StreamConnection conn) throws IOException {
		// Nulling the static stream after closing stops a later call from closing it again.
		if (requestOutput != null) {
			requestOutput.close();
			requestOutput = null;
		}
		if (input != null) {
			input.close();
		}
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Returns the exception's class name instead of throwing, so the device report still gets a
	 * value.
	 */
	private static String getSystemProperty(String key) {
		try {
			return System.getProperty(key);
		} catch (Throwable t) {
			return t.getClass().getName();
		}
	}

	/**
	 * Statistics lines are stored with the layout recordId|line that loadMarketStats reads. When
	 * marketStatsStore is not open, only the in-memory counts change.
	 */
	static void storeLine(String line) {
		DelimitedText parser = DelimitedText.reuse(line, '|');
		Buckets b = parseStats(parser);
		if (b != null) {
			try {
				if (marketStatsStore != null) {
					b.recordId = marketStatsStore.getNextRecordID();
					byte[] bytes = (b.recordId + "|" + line).getBytes();
					marketStatsStore.addRecord(bytes, 0, bytes.length);
				}
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
			}
		}
	}

	/**
	 * The first token picks the bucket, and its seven counts are read in order. For example,
	 * "Ho|5|0|1|0|0|0|2" sets hoStats.counts to 5, 0, 1, 0, 0, 0, 2; any other tag returns null
	 * without reading the counts.
	 */
	private static Buckets parseStats(DelimitedText parser) {
		String symbol = parser.nextToken();
		if ("both".equals(symbol)) {
			readStats(parser, bothStats.counts);
			return bothStats;
		}
		if ("Ho".equals(symbol)) {
			readStats(parser, hoStats.counts);
			return hoStats;
		}
		if ("Ha".equals(symbol)) {
			readStats(parser, haStats.counts);
			return haStats;
		}
		return null;
	}

	/**
	 * The array must hold at least seven slots; exactly seven tokens are read.
	 */
	private static void readStats(DelimitedText parser, int[] b) {
		b[0] = parser.nextInt();
		b[1] = parser.nextInt();
		b[2] = parser.nextInt();
		b[3] = parser.nextInt();
		b[4] = parser.nextInt();
		b[5] = parser.nextInt();
		b[6] = parser.nextInt();
	}

	/**
	 * Line layout is note|symbol|fields. A known main-board quote whose non-empty note equals the
	 * stored one is unchanged, so null is returned. A symbol not in quotesBySymbol is looked up in
	 * inactiveQuotes or created, then filed by isMainBoard after loading, and the matching cache
	 * is cleared.
	 */
	static StockQuote parseQuote(String line, String time, long millis) {
		DelimitedText parser = DelimitedText.reuse(line, '|');
		String note = parser.nextToken();
		String symbol = parser.nextToken();
		boolean newQuote = false;
		StockQuote quote = (StockQuote) quotesBySymbol.get(symbol);
		if (quote == null) {
			newQuote = true;
			quote = (StockQuote) inactiveQuotes.get(symbol);
			if (quote == null) {
				quote = QuoteDetails.create();
				quote.symbol = symbol;
			}
		} else if ((note != null && !"".equals(note)) && note.equals(quote.getNote())) {
			return null;
		}
		quote.setNote(note);
		quote.setCached(time, millis);
		quote.load(parser, true);
		if (newQuote) {
			if (quote.isMainBoard()) {
				quotesBySymbol.put(quote.symbol, quote);
				sortedQuotesCache = null;
			} else {
				inactiveQuotes.put(quote.symbol, quote);
				inactiveQuotesCache = null;
			}
		}
		return quote;
	}

	/**
	 * A repeat call for the same symbol within 60 seconds returns the holder without fetching, but
	 * only once slot 0 holds a StockQuote array whose first quote has that symbol. If the earlier
	 * fetch has not filled it yet, a new fetch is queued.
	 */
	public static Object[] requestQuote(String symbol) {
		long now = System.currentTimeMillis();
		boolean fetchQuote = true;
		if (now - lastFetchTime < 60000 && fetchResult[0] != null && fetchResult[0] instanceof StockQuote[]) {
			StockQuote[] qs = (StockQuote[]) fetchResult[0];
			if (qs.length > 0 && qs[0] != null && qs[0].symbol.equals(symbol)) {
				fetchQuote = false;
			}
		}
		if (fetchQuote) {
			lastFetchTime = now;
			fetchResult[0] = null;
			JnvMIDlet.getInstance().addTask(new ReplayFetchTask(symbol));
		}
		return fetchResult;
	}

	/**
	 * Appends quoteLine to the current day's store and records it as a history entry of the quote;
	 * symbols in neither table are ignored.
	 */
	static void updateQuote(String symbol, String date, String quoteLine) throws RecordStoreException {
		StockQuote quote = (StockQuote) quotesBySymbol.get(symbol);
		if (quote == null) {
			quote = (StockQuote) inactiveQuotes.get(symbol);
			if (quote == null) {
				return;
			}
		}
		if (!date.equals(quoteStoreDate)) {
			// New record store is created
			if (quoteStore != null) {
				try {
					quoteStore.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
				} catch (RecordStoreException e) {
				}
			}
			// Rotation: with quoteIndex 9 and a new date, slot 0 is reused, so quote0 and
			// marketstats are deleted and recreated empty.
			if (++quoteIndex > 9) {
				quoteIndex = 0;
			}
			quoteStoreName = "quote" + quoteIndex;
			quoteStoreDate = date;
			// The recycled store's old records are gone: drop the entries that name it.
			for (int hh = 0; hh < 2; hh++) {
				Enumeration en = (hh == 0 ? quotesBySymbol : inactiveQuotes).elements();
				while (en.hasMoreElements()) {
					Vector entries = ((StockQuote) en.nextElement()).entries;
					for (int jj = entries.size() - 1; jj >= 0; jj--) {
						if (quoteStoreName.equals(((NamedCount) entries.elementAt(jj)).name)) {
							entries.removeElementAt(jj);
						}
					}
				}
			}
			try {
				RecordStore.deleteRecordStore(quoteStoreName);
				RecordStore.deleteRecordStore("marketstats");
			} catch (RecordStoreNotFoundException e2) {
			} catch (RecordStoreException e2) {
			}
			openStores();
			try {
				// The new index and date are saved so the next initialize starts from this slot; a
				// failure only shows a message and keeps the new slot in memory.
				JnvMIDlet.getInstance().setSetting("quotestoreIndex", String.valueOf(quoteIndex));
				JnvMIDlet.getInstance().setSetting("quotestoreDate", quoteStoreDate);
			} catch (RecordStoreFullException iex) {
				JnvMIDlet.getCanvas().showMessage("Error saving setting: STORE FULL");
			} catch (RecordStoreNotFoundException iex) {
				JnvMIDlet.getCanvas().showMessage("Error saving setting: STORE NOT FOUND");
			} catch (RecordStoreException iex) {
				JnvMIDlet.getCanvas().showMessage("Error saving setting: STORE FAILURE");
			}
		}
		// Same date but no open handle, as after startup or reloadQuotes: marketstats is deleted
		// and both stores are opened.
		if (quoteStore == null) {
			try {
				RecordStore.deleteRecordStore("marketstats");
			} catch (RecordStoreNotFoundException e2) {
			} catch (RecordStoreException e2) {
			}
			openStores();
		}
		if (quoteStore == null) {
			return;
		}
		// The next record id is taken before adding, so the id written at the front of the record
		// matches the id the store assigns.
		int index = quoteStore.getNextRecordID();
		byte[] bytes = (index + "|" + quoteLine).getBytes();
		quoteStore.addRecord(bytes, 0, bytes.length);
		quote.recordId = index;
		quote.addEntry(quoteStoreName, index);
	}

	/**
	 * Unknown symbols get a fresh quote that is not added to either table.
	 */
	public static StockQuote getQuote(String symbol) {
		StockQuote q = (StockQuote) quotesBySymbol.get(symbol);
		if (q == null) {
			q = QuoteDetails.create();
			q.symbol = symbol;
		}
		return q;
	}

	public static StockQuote[] getInactiveQuotes() {
		if (inactiveQuotesCache != null) {
			return inactiveQuotesCache;
		}
		inactiveQuotesCache = new StockQuote[inactiveQuotes.size()];
		int ii = 0;
		Enumeration en = inactiveQuotes.elements();
		while (en.hasMoreElements()) {
			inactiveQuotesCache[ii] = (StockQuote) en.nextElement();
			ii++;
		}
		return inactiveQuotesCache;
	}

	/**
	 * Built by inserting each quote into a Vector in order, so a rebuild costs quadratic
	 * comparisons; the array is reused until the cache is cleared.
	 */
	public static Object[] getSortedQuotes() {
		if (sortedQuotesCache != null) {
			return sortedQuotesCache;
		}
		Vector sorted = new Vector();
		if (quoteComparator == null) {
			quoteComparator = new DescendingItemComparator();
		}
		Enumeration en = quotesBySymbol.keys();
		while (en.hasMoreElements()) {
			StockQuote quote = (StockQuote) quotesBySymbol.get(en.nextElement());
			insertSorted(sorted, quote);
		}
		sortedQuotesCache = new Object[sorted.size()];
		sorted.copyInto(sortedQuotesCache);
		return sortedQuotesCache;
	}

	/**
	 * Inserts before the first element that the new quote compares greater than; ties go after.
	 * For example, in [A, B] with compare(Q, A) <= 0 and compare(Q, B) > 0, the result is [A, Q,
	 * B]. If nothing compares greater, the quote is appended.
	 */
	private static void insertSorted(Vector list, StockQuote quote) {
		StockQuote sq;
		boolean added = false;
		int index = 0;
		for (int ii = 0; ii < list.size(); ii++) {
			index = ii;
			sq = (StockQuote) list.elementAt(ii);
			if (quoteComparator.compare(quote, sq) > 0) {
				added = true;
				break;
			}
		}
		if (!added) {
			index = list.size();
		}
		list.insertElementAt(quote, index);
	}

	public static void setComparator(ItemComparator c) {
		sortedQuotesCache = null;
		quoteComparator = c;
	}

	/**
	 * Quotes the index from the "HoSE" entry, fetched on first use. The "Last updated: " prefix is
	 * added only when showLastUpdated is false.
	 */
	public static String getIndexSummary(boolean showLastUpdated) {
		if (indexQuote == null) {
			indexQuote = StockQuoteManager.getQuote("HoSE");
		}
		String prefix = "";
		if (!showLastUpdated) {
			prefix = "Last updated: ";
		}
		if (indexQuote != null) {
			return prefix + indexQuote.getText();
		}
		return "";
	}

	/**
	 * Not range-checked; getSelected needs a value within the sorted array.
	 */
	public static void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	public static void selectNext() {
		selectedIndex++;
		if (selectedIndex >= getSortedQuotes().length) {
			selectedIndex = 0;
		}
	}

	public static void selectPrevious() {
		selectedIndex--;
		if (selectedIndex < 0) {
			selectedIndex = getSortedQuotes().length - 1;
		}
	}

	public static StockQuote getSelected() {
		return (StockQuote) getSortedQuotes()[selectedIndex];
	}

	/**
	 * Case-insensitive match on the sorted array; returns -1 for a null, empty or unknown symbol.
	 */
	public static int indexOfQuote(String symbol) {
		if (symbol == null || "".equals(symbol)) {
			return -1;
		}
		if (sortedQuotesCache == null) {
			getSortedQuotes();
		}
		for (int ii = 0; ii < sortedQuotesCache.length; ii++) {
			if (symbol.equalsIgnoreCase(((StockQuote) sortedQuotesCache[ii]).symbol)) {
				return ii;
			}
		}
		return -1;
	}

	static Vector getSearchResults() {
		return searchResults;
	}

	/**
	 * Sends the gzip-compressed getQuotes3 request, with the portfolio's symbols when flush is
	 * set. Afterwards it closes both store handles, so the next updateQuote reopens them, then
	 * clears the portfolio cache and plays a tone.
	 */
	static void reloadQuotes(boolean flush) throws IOException, AppException, AppFailureException, RecordStoreException {
		sortedQuotesCache = null;
		MessageDispatcher dispatcher = new MessageDispatcher();
		String flushS = null;
		if (flush) {
			flushS = "&symbolList=" + Portfolio.joinSymbols();
		}
		sendRequest(true, "getQuotes3", flushS, dispatcher, true);
		if (quoteStore != null) {
			quoteStore.closeRecordStore();
			quoteStore = null;
		}
		if (marketStatsStore != null) {
			marketStatsStore.closeRecordStore();
			marketStatsStore = null;
		}
		Portfolio.clearCache();
		try {
			Manager.playTone(70, 300, 100);
		} catch (MediaException e) {
		}
	}

	static int getTotalKb() {
		return totalKb;
	}

	static int getServerIndex() {
		return serverIndex;
	}

	static void setServerIndex(int serverIndex) {
		StockQuoteManager.serverIndex = serverIndex;
	}

	/**
	 * Streams quote lines until the server closes the stream or the user aborts. Each line goes
	 * first to MessageDispatcher.dispatchControl, and lines it does not take are parsed as quotes.
	 * Errors play a tone and are rethrown, and a security failure becomes an AppException.
	 */
	static void receiveQuotes(boolean flush) throws IOException, AppException {
		StreamConnection conn = null;
		InputStream input = null;
		try {
			String flushList = null;
			if (flush) {
				flushList = "&symbolList=" + Portfolio.joinSymbols();
			}
			conn = openConnection("mobinvestConnect", flushList);
			MainCanvas.status = "Connecting.";
			input = conn.openInputStream();
			MainCanvas.status = "Connecting..";
			StringBuffer lineBuffer = new StringBuffer();

			String action = null;
			char read;
			int dots = 0;
			boolean firstRead = true;
			// Starting true keeps the "Connecting" statuses in readByteWithWait until the action
			// line arrives; after that it shows "Listening".
			boolean wasRequesting = true;
			while (!abortRequested) {
				int value = readByteWithWait(input, firstRead, wasRequesting);
				firstRead = false;
				if (value == -1) {
					break;
				}
				read = (char) value;
				if (read == '\n') {
					// Bytes were appended one per char, so re-encoding as ISO-8859-1 restores the
					// raw bytes for UTF-8 decoding. For example, 0xC3 0xA9 becomes the single
					// character é.
					String line = new String(lineBuffer.toString().getBytes("ISO-8859-1"), "UTF-8");
					pageBytes += lineBuffer.length();
					if (pageBytes > 1024) {
						pageBytes = 0;
						totalKb++;
					}
					lineBuffer.setLength(0);
					if (action == null) {
						action = line;
						wasRequesting = false;
						// Unlike sendRequest, only "answer" and "error" are accepted here; server
						// command replies are refused.
						if (!"answer".equals(action) && !"error".equals(action)) {
							throw new IOException("Malformed response: " + action);
						}
						MainCanvas.status = "Connected";
					} else {
						if ("error".equals(action)) {
							showError(line);
						} else {
							// Cycles the status through one, two and three dots on successive data
							// lines.
							if (dots == 0) {
								MainCanvas.status = "Updating. (" + totalKb + "kb)";
							} else if (dots == 1) {
								MainCanvas.status = "Updating.. (" + totalKb + "kb)";
							} else {
								MainCanvas.status = "Updating... (" + totalKb + "kb)";
							}
							dots++;
							if (dots > 2) {
								dots = 0;
							}
							if (line.startsWith("FILLER")) {
								// Skip FILLER.
							} else if ("H".equals(line)) {
								MainCanvas.status = "Listening..";
							} else {
								if (!MessageDispatcher.dispatchControl(line)) {
									long millis = System.currentTimeMillis();
									indexQuote = StockQuoteManager.parseQuote(line, StockQuoteManager.currentTime(), millis);
									Portfolio.clearCache();
								}
							}
							JnvMIDlet.getCanvas().repaint();
						}
					}
				} else {
					lineBuffer.append(read);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				Manager.playTone(100, 1000, 100);
			} catch (MediaException e1) {
			}
			throw e;
		} catch (AppFailureException ioe) {
			throw new AppException("Security failure");
		} finally {
			closeConnection(input, conn);
		}
	}

	static Object[] getFetchResult() {
		return fetchResult;
	}
}
