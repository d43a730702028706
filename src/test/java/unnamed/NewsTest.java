package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.mobinvest.midp.Phone;
import com.ralrevo.mobinvest.midp.TradeRecord;

import quoteserver.QuoteServer;

/**
 * Market news against the stand-in: headlines from a refresh, articles fetched on FIRE, Back.
 */
public class NewsTest {
	private static QuoteServer server;

	@BeforeClass
	public static void refreshWithEightMoreHeadlines() throws Exception {
		server = Phone.server();
		for (int i = 1; i <= 8; i++) {
			server.addControl("_NH|0|90" + i + "|x|x|22/09/08|Unknown item " + i);
		}
		Phone.start();
		Phone.press('#');
		Phone.waitForPrices();
		Phone.press(Phone.RIGHT_SOFT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static ScrollableTextCanvas openNews() throws Exception {
		Phone.press('8');
		assertEquals("Market news", Phone.screen().getTitle());
		Phone.paint();
		return (ScrollableTextCanvas) Phone.field(Phone.screen(), "menuModel");
	}

	/** FIRE on the selected headline; returns the article's wrapped lines joined by spaces. */
	private static String openArticle(ScrollableTextCanvas news) throws Exception {
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the article", () -> Phone.paint() != null && ((Vector) Phone.field(news, "wrappedLines")).size() > 0);
		Vector lines = (Vector) Phone.field(news, "wrappedLines");
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			b.append(lines.elementAt(i)).append(' ');
		}
		return b.toString().replaceAll(" +", " ").trim();
	}

	private static void goHome() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		assertSame(MainScreen.getInstance(), Phone.screen());
	}

	@Test
	public void eachArticleOpensOnFireAndOnePressReturnsToTheList() throws Exception {
		ScrollableTextCanvas news = openNews();
		Vector items = (Vector) Phone.field(news, "items");
		assertEquals(12, items.size());
		assertEquals("Bank shares lead HNX gains (22/09/08)", news.getItemText((TradeRecord) items.elementAt(0)));
		assertEquals("DTC hits the ceiling (22/09/08)", news.getItemText((TradeRecord) items.elementAt(1)));
		assertTrue((Integer) Phone.field(news, "thumbHeight") > 0);

		assertEquals("Bank shares lead HNX gains ACB rose over 5% in the morning session.", openArticle(news));
		Phone.press(Phone.FIRE);
		assertTrue(news.linesView);
		Phone.paint();
		assertTrue("the list keeps its scrollbar", (Integer) Phone.field(news, "thumbHeight") > 0);

		Phone.press(Phone.DOWN);
		assertEquals("DTC hits the ceiling DTC traded at its ceiling price of 103.7 by mid-morning."
				+ " Buy orders at the ceiling exceeded 3,900 shares.", openArticle(news));
		assertEquals("Back", Phone.screen().getCommand().getLabel());
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(news.linesView);
		assertEquals("Market news", Phone.screen().getTitle());
		goHome();
	}

	@Test
	public void theTitleStaysBoldAfterAPrompt() throws Exception {
		ScrollableTextCanvas news = openNews();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		openArticle(news);
		BufferedImage before = Phone.paint();
		Phone.type("*07#");
		assertEquals("User id: 0912345678", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		BufferedImage after = Phone.paint();
		for (int y = 20; y < 40; y++) {
			for (int x = 0; x < before.getWidth(); x++) {
				assertEquals("pixel " + x + "," + y, before.getRGB(x, y), after.getRGB(x, y));
			}
		}
		Phone.press(Phone.FIRE);
		goHome();
	}

	@Test
	public void aNewsIdTheServerDoesNotKnowShowsItsMessage() throws Exception {
		openNews();
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the message", () -> Phone.prompt() != null);
		assertEquals("No such news item: 901", Phone.prompt());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		goHome();
	}

	@Test
	public void aFailedFetchIsTriedAgainOnTheNextFire() throws Exception {
		ScrollableTextCanvas news = openNews();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		server.stop();
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the failure", () -> "News loading failed".equals(Phone.prompt()));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		server = Phone.server();
		assertEquals("Market closes the week higher The HoSE index gained 2.5% on Friday."
				+ " Foreign investors were net buyers for a third day.", openArticle(news));
		Phone.press(Phone.FIRE);
		goHome();
	}
}
