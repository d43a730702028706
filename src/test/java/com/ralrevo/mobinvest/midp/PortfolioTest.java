package com.ralrevo.mobinvest.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the portfolio jobs: trades, the record store, the G/L total, removal and the
 * alert request's rollback (no quote server here; the alert test answers on its port itself).
 */
public class PortfolioTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	/** Loads the portfolio and its alerts again from the record stores, as a restart does. */
	public static void reload() throws Exception {
		for (String name : new String[] { "holdings", "alertHighs", "alertLows", "alertRecordIds" }) {
			java.lang.reflect.Field f = Portfolio.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("holdings") ? null : new Hashtable());
		}
		Portfolio.initialize();
	}

	public static Quote holding(String symbol) {
		Quote found = null;
		for (int i = 0; i < Portfolio.getHoldings().size(); i++) {
			Quote q = (Quote) Portfolio.getHoldings().elementAt(i);
			if (q.symbol.equals(symbol)) {
				assertNull("one record per symbol", found);
				found = q;
			}
		}
		return found;
	}

	@Test
	public void buyAveragesTheCostSellBooksTheProfitAndBothSurviveARestart() throws Exception {
		assertTrue(Portfolio.buy("TLC", 100, 10));
		assertTrue(Portfolio.buy("TLC", 50, 16));
		assertNull(Portfolio.sell("TLC", 40, 15));
		assertNull(Portfolio.sell("TLC", 200, 11)); // more than held: the holding goes negative
		assertFalse(Portfolio.buy("XYZ", 1, 1));
		assertEquals("Symbol not found", Portfolio.sell("ILC", 1, 1));
		reload();
		Quote q = holding("TLC");
		assertEquals(12f, q.getAverageCost(), 0);
		assertEquals(-90, q.quantity);
		assertEquals(120 - 200, q.gain, 0.001);
		assertNull(holding("XYZ"));
		assertTrue(Portfolio.buy("TLC", 90, 9)); // back to none: the cost resets
		assertEquals(0f, holding("TLC").getAverageCost(), 0);
	}

	@Test
	public void aHoldingWithNoTradeYetIsValuedAtTheReferencePrice() throws Exception {
		long before = Long.parseLong(Portfolio.formatTotalProfit().replace(" ", ""));
		assertEquals("", StockQuoteManager.getQuote("HSC").pricing.getText());
		assertTrue(Portfolio.buy("HSC", 100, 183.4f));
		assertEquals(before, Long.parseLong(Portfolio.formatTotalProfit().replace(" ", "")));
	}

	@Test
	public void removingTheLastRowsKeepsTheSelectionOnAHolding() throws Exception {
		while (Portfolio.getHoldings().size() > 0) {
			Portfolio.setSelectedIndex(Portfolio.getHoldings().size() - 1);
			Quote last = Portfolio.getSelected();
			Portfolio.deleteSelected();
			assertFalse(Portfolio.getHoldings().contains(last));
			if (Portfolio.getHoldings().size() > 0) {
				assertSame(Portfolio.getHoldings().lastElement(), Portfolio.getSelected());
			}
		}
		assertTrue(Portfolio.buy("DTC", 10, 100));
		assertEquals("DTC", Portfolio.getSelected().symbol);
		reload();
		assertEquals(1, Portfolio.getHoldings().size());
	}

	@Test
	public void anAlertShowsDotsUntilAnsweredAndRollsBackWhenRefusedOrFailed() throws Exception {
		Portfolio.setSelectedIndex(Portfolio.getHoldings().indexOf(holding("DTC")));
		try (ServerSocket server = new ServerSocket(9371, 50, InetAddress.getLoopbackAddress())) {
			Portfolio.setAlert("104", "95");
			try (Socket s = server.accept()) {
				String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				assertTrue(request, request.matches(".*&action=setAlert&.*&symbol=DTC&high=104&low=95"));
				assertEquals("...", Portfolio.getHighAlert("DTC"));
				assertEquals("...", Portfolio.getLowAlert("DTC"));
				s.getOutputStream().write("answer\n95|104".getBytes());
			}
			waitForAlert("95", "104");
			Portfolio.setAlert("90", "99");
			try (Socket s = server.accept()) {
				s.getOutputStream().write("error\nThe low bound is above the high bound".getBytes());
			}
			waitForAlert("95", "104");
		}
		Portfolio.setAlert("110", "80");
		waitForAlert("95", "104");
		assertEquals("Error, alert failed", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		reload();
		waitForAlert("95", "104");
	}

	static void waitForAlert(String low, String high) throws Exception {
		Phone.waitUntil(low + " " + high, () -> !"...".equals(Portfolio.getHighAlert("DTC")));
		assertEquals(low, Portfolio.getLowAlert("DTC"));
		assertEquals(high, Portfolio.getHighAlert("DTC"));
	}
}
