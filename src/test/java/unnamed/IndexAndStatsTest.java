package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.mobinvest.midp.Buckets;
import com.ralrevo.mobinvest.midp.Phone;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import quoteserver.QuoteServer;

/**
 * The index board (key 0) and the home statistics tabs (keys 1 and 3) after a refresh from the
 * stand-in.
 */
public class IndexAndStatsTest {
	private static QuoteServer server;

	@BeforeClass
	public static void startPhone() throws Exception {
		server = Phone.server();
		Phone.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void refresh() throws Exception {
		Phone.press('#');
		Phone.waitForPrices();
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void theIndexBoardShowsEachIndexValueAndChange() throws Exception {
		refresh();
		Phone.press('0');
		assertEquals("Indexes", Phone.screen().getTitle());
		Object[] rows = ((IndexBoardScreen) Phone.screen()).getItems2();
		assertEquals(2, rows.length);
		for (int i = 0; i < rows.length; i++) {
			StockQuote quote = (StockQuote) rows[i];
			String[] served = server.getMarket().quoteLine(quote.symbol, false).split("\\|");
			assertEquals(i == 0 ? "HoSE" : "HaSTC", quote.symbol);
			assertEquals(served[6], quote.pricing.getText());
			assertEquals(Float.parseFloat(served[4]), quote.profit, 0.001f);
		}
		// "price (change)" is drawn right-aligned on each row: black text in the right half.
		BufferedImage screen = Phone.paint();
		int black = 0;
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = screen.getWidth() / 2; x < screen.getWidth(); x++) {
				black += (screen.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
			}
		}
		assertTrue(black + " black pixels", black > 40);
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void theStatisticsTabsShowTheLastRefreshsDistribution() throws Exception {
		for (int i = 0; i < 30; i++) {
			server.getMarket().step();
		}
		refresh();
		List<String> served = server.getMarket().stats();
		Buckets[] tabs = { StockQuoteManager.bothStats, StockQuoteManager.hoStats, StockQuoteManager.haStats };
		for (int t = 0; t < 3; t++) {
			Phone.press('3');
			assertEquals("Statistics", Phone.screen().getTitle());
			int[] c = tabs[t].counts;
			assertEquals(served.get(t), new String[] { "both", "Ho", "Ha" }[t] + "|" + c[0] + "|" + c[1] + "|" + c[2] + "|"
					+ c[3] + "|" + c[4] + "|" + c[5] + "|" + c[6]);
			// The stacked bar: red for the falls, yellow for unchanged, green for the rises.
			int[] expected = { c[4] + c[5] + c[6], c[3], c[0] + c[1] + c[2] };
			int[] widest = widestRow(Phone.paint(), new int[] { 0xcd0000, 0xeeb422, 0x2e8b57 });
			int total = expected[0] + expected[1] + expected[2];
			for (int k = 0; k < 3; k++) {
				assertEquals("tab " + t + " colour " + k, expected[k] * (176 - 10) / (double) total, widest[k], 3);
			}
		}
		Phone.press('3');
		assertEquals("Mobinvest", Phone.screen().getTitle());
	}

	/** Counts of each colour on the content row where the colours together are widest. */
	private static int[] widestRow(BufferedImage image, int[] colours) {
		int[] best = new int[colours.length];
		int bestSum = -1;
		for (int y = 0; y < image.getHeight(); y++) {
			if ((image.getRGB(0, y) & 0xffffff) != 0xffffff) {
				continue; // the top and bottom bars
			}
			int[] n = new int[colours.length];
			int sum = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				for (int k = 0; k < colours.length; k++) {
					if ((image.getRGB(x, y) & 0xffffff) == colours[k]) {
						n[k]++;
						sum++;
					}
				}
			}
			if (sum > bestSum) {
				bestSum = sum;
				best = n;
			}
		}
		return best;
	}
}
