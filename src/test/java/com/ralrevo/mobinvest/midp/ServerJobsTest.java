package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.StoredMessage;
import com.ralrevo.midp.MessageStore;

import quoteserver.QuoteServer;
import unnamed.ConnectOptionsList;
import unnamed.ConnectOptionsScreen;
import unnamed.MainScreen;

/**
 * The quote jobs as a user runs them against the quote-server stand-in (socket mode): refresh,
 * Connect and its options, staying online, the server's commands, control lines and errors.
 */
public class ServerJobsTest {
	private static QuoteServer server;

	@BeforeClass
	public static void startPhone() throws Exception {
		server = Phone.server();
		Phone.start("primaryHost: 127.0.0.2"); // nothing listens there: the second server is tried
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void hashFetchesTheQuotesShownInTheListHeadersAndStatistics() throws Exception {
		for (int i = 0; i < 2; i++) { // a second request to the same server works too
			String before = server.getMarket().quoteLine("HoSE", false);
			server.getMarket().step();
			assertNotEquals(before, server.getMarket().quoteLine("HoSE", false));
			press('#');
			idle();
			String[] hose = server.getMarket().quoteLine("HoSE", false).split("\\|");
			String shown = Phone.texts();
			assertTrue(shown, shown.contains("HoSE | " + hose[6] + " | (" + Float.parseFloat(hose[4]) + ")"));
			for (int h = 0; h < Portfolio.getHoldings().size(); h++) { // the first-run holdings HAP, DTC, NTL
				String symbol = ((Quote) Portfolio.getHoldings().elementAt(h)).symbol;
				String price = server.getMarket().quoteLine(symbol, false).split("\\|")[6];
				assertTrue(shown, shown.contains(symbol + " | 0.0 | 0 | " + price));
			}
		}
		String[] labels = { "Ceiling", "> 2.5%", "< 2.5%", "0%", "< 2.5%", "> 2.5%", "Floor" };
		for (String stats : server.getMarket().stats()) { // tabs 1 to 3: both, HoSE, HNX
			press('3');
			String[] counts = stats.split("\\|");
			String rows = "";
			for (int i = 0; i < 7; i++) {
				rows += " | " + labels[i] + " | " + counts[i + 1];
			}
			String shown = Phone.texts();
			assertTrue(shown, shown.startsWith("Statistics") && shown.contains(rows));
		}
		press('3');
	}

	@Test
	public void theTopBarShowsTheConnectionWhileARefreshRuns() throws Exception {
		synchronized (server) { // the stand-in takes its own lock before it answers getQuotes3
			press('#');
			Phone.waitUntil("the server in the title", () -> Phone.texts().startsWith("Server "));
		}
		idle();
		assertTrue(Phone.texts().startsWith("Mobinvest"));
	}

	@Test
	public void aFailedConnectionShowsTheErrorAndTheNextServerIsTried() throws Exception {
		StockQuoteManager.setServerIndex(0);
		press('#');
		idle();
		assertEquals(1, StockQuoteManager.getServerIndex());
		assertTrue(Phone.prompt().startsWith("Prices updated"));
		server.stop();
		try {
			press('#');
			idle();
			assertEquals("Download failed", Phone.prompt());
			connect("stay.online_portfolio");
			idle();
			assertEquals("Download failed", Phone.prompt());
		} finally {
			server = Phone.server();
		}
	}

	@Test
	public void theConnectKeyDoesWhatConnectOptionSays() throws Exception {
		connect("refresh");
		idle();
		assertTrue(lastRequest().matches(".*&action=getQuotes3&newsId=\\d+")); // all quotes
		connect("refresh_portfolio");
		idle();
		assertTrue(lastRequest().endsWith("&symbolList=" + Portfolio.joinSymbols()));
		int sent = server.getRequests().size();
		connect("ask");
		assertTrue(Phone.popup() instanceof ConnectOptionsScreen);
		Phone.press(Phone.UP); // Remember my decision
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP); // Connect (portfolio only)
		Phone.press(Phone.FIRE);
		assertNull(Phone.popup());
		idle();
		assertEquals(sent + 1, server.getRequests().size());
		assertTrue(lastRequest().endsWith("&symbolList=" + Portfolio.joinSymbols()));
		assertEquals("refresh_portfolio", setting("connect.option"));
	}

	@Test
	public void stayingOnlineStreamsPricesUntilDisconnect() throws Exception {
		connect("stay.online_portfolio");
		Phone.waitUntil("the stream", () -> Phone.texts().matches("(Connected|Updating).*\\| Disconnect \\|.*"));
		server.getMarket().step();
		String price = server.getMarket().quoteLine("DTC", false).split("\\|")[6];
		Phone.waitUntil("the streamed DTC price", () -> Phone.texts().contains("DTC | 0.0 | 0 | " + price));
		server.addControl("_MS|Ha|1|2|3|4|5|6|7");
		server.addControl("_MSG|Trading ends early");
		Phone.waitUntil("the message", () -> "Trading ends early".equals(Phone.prompt()));
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, StockQuoteManager.haStats.counts);
		press(Phone.RIGHT_SOFT); // Disconnect
		idle();
		assertEquals("Disconnected by user", Phone.prompt());
		assertEquals("Connect", MainScreen.getInstance().getCommand().getLabel());
	}

	@Test
	public void settingsStoresTheConnectOption() throws Exception {
		press(Phone.LEFT_SOFT);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE); // Settings
		assertTrue(Phone.popup() instanceof ConnectOptionsList);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // Online (portfolio only)
		Phone.press(Phone.LEFT_SOFT);
		assertNull(Phone.popup());
		assertEquals("stay.online_portfolio", setting("connect.option"));
	}

	@Test
	public void serverCommandsAreRunAndTheRequestSentAgain() throws Exception {
		server.addCommand("setProperty\nsample.key\nsample value");
		server.addCommand("getProperty\nuser.id");
		server.addCommand("systemInspect");
		press('#');
		idle();
		assertEquals("sample value", setting("sample.key"));
		String requests = String.join("\n", server.getRequests());
		assertTrue(requests.matches("(?s).*&action=getPropertyReply&newsId=\\d+&name=user.id&value=0912345678\n.*"));
		assertTrue(requests.matches("(?s).*&action=register&.*&screenWidth=176&.*&passNumber=1234&.*"));
		assertTrue(Phone.prompt().startsWith("Prices updated"));
	}

	@Test
	public void serverMessagesAreStoredAndDeleted() throws Exception {
		server.addCommand("showMessage\n7|31/12/30|Notice|Trading ends early today");
		press('#');
		idle();
		assertTrue(storedTitles().contains("Notice"));
		server.addCommand("deleteMessage\n7");
		press('#');
		idle();
		assertFalse(storedTitles().contains("Notice"));
	}

	@Test
	public void controlLinesInARefreshAreObeyed() throws Exception {
		String day = setting("quotestoreDate");
		server.addControl("_SP|sample.control|on");
		server.addControl("_AL|SET|HAP|20|25");
		server.addControl("_NH|0|900|x|x|22/09/08|Extra headline");
		server.addControl("_MSG|Trading ends early");
		press('#');
		idle();
		assertEquals("on", setting("sample.control"));
		assertEquals("20-25", Portfolio.getLowAlert("HAP") + "-" + Portfolio.getHighAlert("HAP"));
		assertEquals("900", NewsStore.getInstance().getMaxRecordId());
		assertEquals(day, setting("quotestoreDate")); // _MSG is no quote line
	}

	@Test
	public void anErrorReplyShowsItsTextAndClosesTheConnection() throws Exception {
		server.addError("Your account has no credit");
		press('#');
		idle();
		assertEquals("Your account has no credit", Phone.prompt());
		Field output = StockQuoteManager.class.getDeclaredField("requestOutput");
		output.setAccessible(true);
		assertNull(output.get(null)); // closed with the connection
	}

	@Test
	public void aRefreshWhileADetailScreenShowsRepaintsIt() throws Exception {
		press('2');
		Phone.press(Phone.FIRE);
		String symbol = StockQuoteManager.getSelected().symbol;
		press('#');
		idle();
		String shown = Phone.texts();
		Phone.press(Phone.RIGHT_SOFT);
		press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(shown, shown.contains(symbol) && !shown.contains("Exception"));
	}

	/** Closes any prompt or popup, then presses the key. */
	private static void press(int key) throws Exception {
		while (Phone.prompt() != null || Phone.popup() != null) {
			Phone.press(Phone.RIGHT_SOFT);
		}
		Phone.press(key);
	}

	private static void idle() throws Exception {
		Phone.waitUntil("the task to end", () -> JnvMIDlet.getInstance().getTaskState() == 0);
	}

	private static void connect(String option) throws Exception {
		JnvMIDlet.getInstance().setSetting("connect.option", option);
		press(Phone.RIGHT_SOFT);
	}

	private static String setting(String name) {
		return JnvMIDlet.getInstance().getSetting(name, null);
	}

	private static String lastRequest() {
		List<String> requests = server.getRequests();
		return requests.get(requests.size() - 1);
	}

	/** The inbox titles as a new run reads them, leaving the inbox unread as before Messages is opened. */
	private static String storedTitles() throws Exception {
		Field cache = MessageStore.class.getDeclaredField("cache");
		cache.setAccessible(true);
		cache.set(null, null);
		String titles = "";
		for (Object m : (Vector) MessageStore.loadMessages()) {
			titles += ((StoredMessage) m).title + "\n";
		}
		cache.set(null, null);
		return titles;
	}
}
