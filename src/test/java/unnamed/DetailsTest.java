package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.DateKey;
import com.ralrevo.mobinvest.midp.Phone;
import com.ralrevo.mobinvest.midp.Quote;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import quoteserver.QuoteServer;

/** The detail screens of the holdings NTL (which this server does not serve), DTC and HAP. */
public class DetailsTest {
	private static QuoteServer server;

	@BeforeClass
	public static void connect() throws Exception {
		server = Phone.serverWithout("NTL");
		Phone.start();
		Phone.press(Phone.RIGHT_SOFT); // Connect: the popup's first row fetches every quote
		Phone.press(Phone.FIRE);
		Phone.waitForPrices();
		Phone.press(Phone.RIGHT_SOFT);
		for (int i = 0; i < 4; i++) {
			server.getMarket().step(); // the day's first ticks, for the replay
		}
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** FIRE on the holding in the home list. */
	private static BidsOffersScreen details(String symbol) throws Exception {
		while (Phone.screen() != MainScreen.getInstance() || Phone.prompt() != null) {
			Phone.press(Phone.RIGHT_SOFT);
		}
		while (!symbol.equals(((Quote) MainScreen.getInstance().getSelectedItem()).symbol)) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		return (BidsOffersScreen) Phone.screen();
	}

	private static void menu(int row) throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		for (int i = 0; i < row; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	private static Vector history(int days) throws Exception {
		Phone.waitUntil(days + " days", () -> StockQuoteManager.getQuoteHistory(StockQuoteManager.getQuote("DTC"), days)
				.size() >= days && ((Vector) Phone.field(JnvMIDlet.getInstance(), "pendingTasks")).isEmpty());
		return StockQuoteManager.getQuoteHistory(StockQuoteManager.getQuote("DTC"), days);
	}

	@Test
	public void bidsAndOffersStepThroughTheHoldingsAndTheRing() throws Exception {
		details("DTC");
		String shown = Phone.texts();
		assertTrue(shown, shown.contains("| DTC |  (ref. 97.0) |") && shown.contains("| S3: | 97.8 | 3300 |")
				&& shown.contains("| M.: | 97.5 | 100 |") && shown.contains("| B3: | 97.2 | 500 |")
				&& shown.contains("| C.: | 103.7 | F.: | 90.3 | Foreign B-S | 0"));
		Phone.press(Phone.DOWN);
		assertTrue(Phone.texts().contains("| HAP |  (ref. 22.1) |"));
		Class[] ring = { PriceTableScreen.class, PriceChartScreen.class, BidsOffersScreen.class };
		for (int i = 0; i < ring.length; i++) {
			Phone.press(Phone.RIGHT);
			assertSame(ring[i], Phone.screen().getClass());
		}
		Phone.press(Phone.LEFT);
		assertSame(PriceChartScreen.class, Phone.screen().getClass());
	}

	@Test
	public void chartShowsTenDaysThenThirtyAndNinetyFromTheServer() throws Exception {
		details("DTC");
		Phone.press(Phone.LEFT);
		assertTrue(Phone.texts().endsWith("| 19/09/08 | DTC"));
		for (int row = 1; row <= 2; row++) {
			menu(row); // 30 days, 90 days
			Vector days = history(row == 1 ? 30 : 90);
			assertNull(Phone.prompt()); // slip #11: a second fetch ran at once
			assertEquals(row == 1 ? 30 : 90, days.size()); // slip #11: or doubled the rows
			String shown = Phone.texts();
			assertTrue(shown, shown.endsWith("| " + ((DateKey) days.lastElement()).text2 + " | 19/09/08 | DTC"));
		}
		Phone.press(Phone.UP); // NTL
		Phone.waitUntil("the server's message", () -> "Unknown symbol: NTL".equals(Phone.prompt()));
		Phone.press(Phone.RIGHT_SOFT);
		menu(0); // 10 days
	}

	@Test
	public void chartDatesOnlyThePlottedDays() throws Exception {
		details("DTC");
		Phone.press(Phone.LEFT);
		menu(1); // 30 days
		Vector days = history(30);
		String left = ((DateKey) days.elementAt(29)).text2;
		DateKey older = new DateKey();
		older.text2 = "01/01/01";
		days.addElement(older); // more days than the chart plots
		String shown = Phone.texts();
		days.removeElement(older);
		menu(0);
		assertTrue(shown, shown.endsWith("| " + left + " | 19/09/08 | DTC")); // slip #28
	}

	@Test
	public void tableListsTheStoredDays() throws Exception {
		details("DTC");
		Phone.press(Phone.RIGHT);
		DateKey day = (DateKey) StockQuoteManager.getQuoteHistory(StockQuoteManager.getQuote("DTC"), 10).elementAt(0);
		String shown = Phone.texts();
		assertTrue(shown, shown.endsWith("| DTC | Price | +/- | Vol. | " + day.text2 + " | " + day.getText() + " | "
				+ day.close + " | " + day.tag));
	}

	@Test
	public void replayShowsTheDaysFramesThenTheQuoteAgain() throws Exception {
		final BidsOffersScreen bids = details("DTC");
		menu(0); // Replay
		Phone.waitUntil("the frames", () -> BidsOffersScreen.getRows(bids) != null);
		StockQuote[] frames = BidsOffersScreen.getRows(bids);
		assertEquals(4, frames.length); // 97.5, 98, 99.4, 101.2
		assertEquals("98", frames[1].pricing.getText());
		Phone.waitUntil("the last frame", () -> Phone.paint() != null && Phone.field(bids, "current") == frames[frames.length - 1]);
		Phone.waitUntil("the end", () -> BidsOffersScreen.getRows(bids) == null);
		// slip #20: the screen repaints with the live quote
		Phone.waitUntil("the live quote", () -> Phone.field(bids, "current") == StockQuoteManager.getQuote("DTC"));
	}

	@Test
	public void replayOfASymbolTheServerRefusesShowsAMessage() throws Exception {
		details("NTL");
		menu(0); // Replay; slip #19: "REE" was cast to the frames
		Phone.waitUntil("the message", () -> "Download failed".equals(Phone.prompt()));
	}

	@Test
	public void searchOnEachDetailScreenShowsTheFoundStock() throws Exception {
		details("NTL");
		String[][] found = { { "HAP", "4427" }, { "FPT", "33378" }, { "DTC", "38222" } };
		for (int i = 0; i < found.length; i++) {
			Screen screen = Phone.screen();
			Phone.press(Phone.LEFT_SOFT);
			Phone.press(Phone.UP); // Search...
			Phone.press(Phone.FIRE);
			Phone.type(found[i][1]);
			Phone.press(Phone.FIRE);
			assertSame(screen, Phone.screen());
			assertEquals(found[i][0], BaseScreen.getCurrentItemName());
			String shown = Phone.texts();
			assertTrue(shown, shown.contains("| " + found[i][0]));
			Phone.press(Phone.RIGHT); // Bids & Offers, table, chart
		}
	}

	@Test
	public void eachDetailMenuLinksTheOtherTwo() throws Exception {
		Screen screen = details("DTC");
		for (int s = 0; s < 3; s++) {
			Vector items = screen.getItems();
			int links = 0;
			for (int i = 0; i < items.size(); i++) {
				String label = ((MenuAction) items.elementAt(i)).getLabel();
				Class target = label.equals("Historical") ? PriceTableScreen.class
						: label.equals("Historical Graph") ? PriceChartScreen.class
								: label.equals("Bids / offers") ? BidsOffersScreen.class : null;
				if (target != null) {
					menu(i);
					assertSame(label, target, Phone.screen().getClass());
					assertNotSame(label, screen, Phone.screen()); // slip #23
					links++;
					while (Phone.screen() != screen) {
						Phone.press(Phone.RIGHT);
					}
				}
			}
			assertEquals(2, links);
			Phone.press(Phone.RIGHT);
			screen = Phone.screen();
		}
	}
}
