package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quoteserver.QuoteServer;

/** getHis lines and the replay3 fetch against the server stand-in. */
public class HistoryTest {
	private static QuoteServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = Phone.serverWithout("NTL");
		Phone.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static String describe(DateKey k) {
		return k.text2 + " " + k.open + " " + k.close + " " + k.tag + " " + k.getText();
	}

	@Test
	public void historyLinesBecomeDaysInArrivalOrder() throws Exception {
		Field f = StockQuoteManager.class.getDeclaredField("searchResults");
		f.setAccessible(true);
		Vector days = new Vector();
		f.set(null, days);
		ItemLineHandler handler = new ItemLineHandler(null);
		handler.accept("19/09/08|90.7|6.3|5200|97");
		handler.accept("");
		handler.accept("18/09/08|93.5|-2.8|4800|"); // no price: the reference stands in
		assertEquals(2, days.size());
		assertEquals("19/09/08 90.7 6.3 5200 97", describe((DateKey) days.elementAt(0)));
		assertEquals("18/09/08 93.5 -2.8 4800 93.5", describe((DateKey) days.elementAt(1)));
		assertEquals(93.5f, ((DateKey) days.elementAt(1)).getValue(), 0);
	}

	@Test
	public void replayFetchGivesTheFramesOrAnErrorCode() throws Exception {
		server.getMarket().step();
		new ReplayFetchTask("DTC").run();
		StockQuote[] frames = (StockQuote[]) StockQuoteManager.getFetchResult()[0];
		assertEquals(2, frames.length);
		assertEquals("DTC Ha 97.0 98 300", frames[1].symbol + " " + frames[1].board + " " + frames[1].cost + " "
				+ frames[1].pricing.getText() + " " + frames[1].pricing.tag);
		new ReplayFetchTask("NTL").run(); // the server answers "error"
		assertEquals("REE", StockQuoteManager.getFetchResult()[0]);
		server.stop();
		new ReplayFetchTask("DTC").run();
		assertEquals("IOE", StockQuoteManager.getFetchResult()[0]);
	}
}
