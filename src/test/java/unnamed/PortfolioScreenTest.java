package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.Phone;
import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.PortfolioTest;
import com.ralrevo.mobinvest.midp.Quote;

import quoteserver.QuoteServer;

/**
 * The portfolio screen (key 5) as a user drives it, with the quote server stand-in.
 */
public class PortfolioScreenTest {
	static QuoteServer server;
	static PortfolioScreen screen;

	@BeforeClass
	public static void startPhone() throws Exception {
		server = Phone.serverWithout("NTL");
		Phone.start();
		Phone.press('#'); // the portfolio's prices from the server
		Phone.waitForPrices();
		Phone.press(Phone.RIGHT_SOFT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void openPortfolio() throws Exception {
		Phone.press('5');
		screen = (PortfolioScreen) Phone.screen();
	}

	static void menu(String label) throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		Vector menu = (Vector) Phone.field(JnvMIDlet.getCanvas(), "activeMenu");
		for (int i = 0; !label.equals(((MenuAction) menu.elementAt(i)).getLabel()); i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	static void select(String symbol) throws Exception {
		for (int i = 0; !symbol.equals(((Quote) screen.getSelectedItem()).symbol); i++) {
			assertTrue(symbol + " " + Phone.prompt() + " " + Phone.popup() + Phone.texts(), i < 10);
			Phone.press(Phone.DOWN);
		}
	}

	static void hapAlert() throws Exception {
		select("HAP");
		Portfolio.setAlert("25", "20");
		Phone.waitUntil("the HAP alert", () -> "25".equals(Portfolio.getHighAlert("HAP")));
	}

	/** Fills the open order form: symbol keys, cost, volume, then OK. */
	static void order(String symbolKeys, String cost, String volume) throws Exception {
		Phone.type(symbolKeys);
		Phone.press(Phone.DOWN);
		Phone.type(cost);
		Phone.press(Phone.DOWN);
		Phone.type(volume);
		Phone.press(Phone.LEFT_SOFT);
	}

	@Test
	public void rowsShowCostVolumeMarketAndTheAlertLineOnANarrowScreen() throws Exception {
		select("NTL");
		hapAlert();
		String rows = Phone.texts();
		assertTrue(rows, rows.contains("Cost | Vol. | Mkt. | "));
		assertTrue(rows, rows.contains("NTL | 0.0 | 0 | 55.5 | "));
		assertTrue(rows, rows.contains("HAP | 0.0 | 0 | 22.3 | Alert 20 25"));
		assertEquals(2 * screen.getLineHeight(), Phone.field(screen, "rowHeight"));
	}

	@Test
	public void boughtAndSoldShowInTheRowsTheHomeListAndTheTotalAndAreStored() throws Exception {
		menu("Symbol bought");
		assertSame(PortfolioScreen.getOrderForm(screen), Phone.popup());
		order("38222", "97", "100");
		assertNull(Phone.popup());
		menu("Symbol sold");
		order("38222", "99*5", "40");
		assertTrue(Phone.texts(), Phone.texts().contains("DTC | 97.0 | 60 | "));
		Phone.press(Phone.RIGHT_SOFT);
		String home = Phone.texts();
		assertTrue(home, home.contains("Portfolio G/L: 130 | "));
		assertTrue(home, home.contains("DTC | 97.0 | 60 | "));
		PortfolioTest.reload();
		Quote dtc = PortfolioTest.holding("DTC");
		assertEquals(60, dtc.quantity);
		assertEquals(100f, dtc.gain, 0.001);
	}

	@Test
	public void theOrderFormNamesAnEmptyFieldOrABadNumberAndStoresNothing() throws Exception {
		int held = Portfolio.getHoldings().size();
		menu("Symbol bought");
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("Please enter symbol", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		order("466", "22*5", "1*5");
		assertEquals("Please input a number for cost/volumn", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		assertNull(Phone.popup());
		PortfolioTest.reload();
		assertEquals(held, Portfolio.getHoldings().size());
	}

	@Test
	public void removeAsksFirstNoKeepsYesRemovesForGood() throws Exception {
		Portfolio.buy("SGT", 10, 30);
		Portfolio.buy("ILC", 10, 20);
		select("ILC");
		menu("Remove symbol");
		assertEquals("Remove stock from porfolio?", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.texts().contains("ILC"));
		menu("Remove symbol");
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(Phone.texts().contains("ILC"));
		menu("Remove symbol"); // the selection is past the end: the new last row goes
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(Phone.texts().contains("SGT"));
		PortfolioTest.reload();
		assertNull(PortfolioTest.holding("ILC"));
		assertNull(PortfolioTest.holding("SGT"));
	}

	@Test
	public void setAlertSendsTheFormsBoundsAndShowsTheServersOrPutsTheOldOnesBack() throws Exception {
		select("DTC");
		menu("Set alert");
		assertSame(screen.getAlertForm(), Phone.popup());
		Phone.type("104");
		Phone.press(Phone.DOWN);
		Phone.type("95");
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitUntil("the stored bounds", () -> Phone.texts().matches(".*DTC( \\| [^|]*){3} \\| Alert 95 104.*"));
		menu("Set alert");
		assertTrue(Phone.texts(), Phone.texts().endsWith("High | Low | 104 | 95"));
		Phone.press(Phone.RIGHT_SOFT);
		select("NTL"); // unknown to the server: refused
		menu("Set alert");
		Phone.type("60");
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitUntil("the rollback", () -> Portfolio.getHighAlert("NTL") == null);
		assertEquals("Unknown symbol: NTL", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(Phone.texts(), Phone.texts().matches(".*NTL( \\| [^|]*){3} \\| Alert.*"));
	}

	@Test
	public void theToggleHidesAndShowsTheAlertLine() throws Exception {
		hapAlert();
		menu("Hide alerts");
		assertFalse(Phone.texts().contains("Alert 20 25"));
		assertEquals(screen.getLineHeight(), Phone.field(screen, "rowHeight"));
		menu("Show alerts");
		assertTrue(Phone.texts().contains("Alert 20 25"));
	}
}
