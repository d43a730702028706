package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.ralrevo.midp.ListView;
import com.ralrevo.midp.MainCanvas;
import com.ralrevo.mobinvest.midp.Phone;
import com.ralrevo.mobinvest.midp.StockQuote;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

import quoteserver.QuoteServer;

/** The price board with quotes from the server stand-in. */
public class BoardTest {
	private static QuoteServer server;

	@BeforeClass
	public static void connect() throws Exception {
		server = Phone.server();
		Phone.start();
		Phone.press(Phone.RIGHT_SOFT); // Connect: the popup's first row fetches every quote
		Phone.press(Phone.FIRE);
		Phone.waitForPrices();
		Phone.press(Phone.RIGHT_SOFT);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static PriceBoardScreen board() throws Exception {
		Phone.press('2');
		return (PriceBoardScreen) Phone.screen();
	}

	private static StockQuote item(PriceBoardScreen board, int i) {
		return (StockQuote) board.getItems2()[i];
	}

	@Test
	public void homeMenuOpensTheBoardOfEveryQuote() throws Exception {
		while (Phone.screen() != MainScreen.getInstance()) {
			Phone.press(Phone.RIGHT_SOFT);
		}
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE); // "Price board (2)"
		PriceBoardScreen board = (PriceBoardScreen) Phone.screen();
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE); // Sort: Symbol
		assertEquals(20, board.getItems2().length); // 14 sample quotes, 6 more from the server
		assertEquals("ACB", item(board, 0).symbol);
		String shown = Phone.texts();
		assertTrue(shown, shown.contains("Last updated: ") && shown.contains("Volumn"));
		assertTrue(shown, shown.contains("| DTC | 97.5 | 0.5 | 100 |")); // symbol, price, change, volume
	}

	@Test
	public void keysAndTheSortMenuStepThroughTheTenOrders() throws Exception {
		PriceBoardScreen board = board();
		// Symbol, Symbol (%): A to Z; the others put the greater value first
		List<ToDoubleFunction<StockQuote>> keys = Arrays.asList(null, null, q -> q.pricing.tag, q -> q.profit,
				q -> q.getProfitPercent(), q -> q.pricing.resolve(q.cost), q -> q.weekHigh, q -> q.weekLow,
				q -> q.prevClose, q -> q.lastPrice);
		String[] column = { "Volumn", "Volumn", "Volumn", "Volumn", "Volumn", "Volumn", "Remain Buy-Sell",
				"Remain B-S Total", "Foreign Trade", "Foreign Buy" };
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE); // Symbol
		for (int i = 1; i <= 10; i++) {
			Phone.press('3');
			int k = i % 10;
			for (int row = 1; row < board.getItems2().length; row++) {
				StockQuote a = item(board, row - 1), b = item(board, row);
				assertTrue(k + " " + a.symbol + " " + b.symbol, keys.get(k) == null
						? a.symbol.compareTo(b.symbol) < 0 : keys.get(k).applyAsDouble(a) >= keys.get(k).applyAsDouble(b));
			}
			assertTrue(column[k], Phone.texts().contains(column[k]));
		}
		Phone.press('1'); // from Symbol back round to Foreign Buy (HO)
		assertTrue(Phone.texts().contains("Foreign Buy"));
		Phone.press(Phone.LEFT_SOFT);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE); // Sort menu: Price
		float top = item(board, 0).pricing.resolve(item(board, 0).cost);
		for (int i = 1; i < board.getItems2().length; i++) {
			assertTrue(top >= item(board, i).pricing.resolve(item(board, i).cost));
		}
	}

	@Test
	public void searchSelectsTheSymbolsRow() throws Exception {
		PriceBoardScreen board = board();
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP); // Search...
		Phone.press(Phone.FIRE);
		Phone.type("4427"); // HAP
		Phone.press(Phone.FIRE);
		assertEquals(null, Phone.popup());
		assertEquals("HAP", item(board, board.getSelectedIndex()).symbol);
		assertEquals("HAP", StockQuoteManager.getSelected().symbol);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.type("9"); // W
		Phone.press(Phone.FIRE);
		assertEquals("Symbol not found", Phone.status());
		assertTrue(Phone.popup() instanceof SymbolSearchPanel);
		Phone.press(Phone.RIGHT_SOFT);

		// A keyboard letter goes after a keypad letter; a row near the top leaves the rows above in view
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE); // Sort: Symbol: ACB, COM, DTC, ...
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.type("3"); // D
		DisplayAccess keyboard = MIDletBridge.getMIDletAccess().getDisplayAccess();
		keyboard.keyPressed('T');
		keyboard.keyPressed('C');
		Phone.press(Phone.FIRE);
		assertEquals("DTC", item(board, board.getSelectedIndex()).symbol);
		assertEquals(0, Phone.field(board, "topIndex"));
	}

	@Test
	public void fireOrATapOpensTheRowsBidsAndOffers() throws Exception {
		PriceBoardScreen board = board();
		Phone.press(Phone.LEFT); // page up twice: the first row
		Phone.press(Phone.LEFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		StockQuote row = item(board, board.getSelectedIndex());
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof BidsOffersScreen);
		assertTrue(Phone.texts().contains("| " + row.symbol + " | "));
		Phone.press(Phone.DOWN); // the details step to the board's next quote
		assertEquals(item(board, board.getSelectedIndex() + 1).symbol, BaseScreen.getCurrentItemName());
		Phone.press(Phone.RIGHT_SOFT); // Back
		assertSame(board, Phone.screen());
		Phone.press(Phone.FIRE); // the highlighted row again
		assertEquals(row.symbol, BaseScreen.getCurrentItemName());
		Phone.press(Phone.RIGHT_SOFT);

		// A first tap selects a row, a second opens it (slip #26)
		int rowHeight = ((Integer) Phone.field(board, "rowHeight")).intValue();
		int target = board.getSelectedIndex() + 2;
		int y = MainCanvas.topBarHeight + ((Integer) Phone.field(board, "topMargin")).intValue()
				+ (target - ((Integer) Phone.field(board, "topIndex")).intValue()) * rowHeight + rowHeight / 2;
		Phone.tap(30, y);
		Phone.tap(30, y);
		assertTrue(Phone.screen() instanceof BidsOffersScreen);
		assertEquals(item(board, target).symbol, BaseScreen.getCurrentItemName());
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void pageDownShowsAFullLastPage() throws Exception {
		// slip #2
		PriceBoardScreen board = board();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.RIGHT);
		int rows = ((Integer) Phone.field(board, "visibleRows")).intValue();
		assertEquals(rows - 1, board.getSelectedIndex());
		assertEquals(board.getItems2().length - rows, Phone.field(board, "topIndex"));

		ListView list = new ListView() {
			protected Object[] getItems2() {
				return new Object[40];
			}
		};
		for (String name : new String[] { "visibleRows", "selected", "topIndex" }) {
			Field f = ListView.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(list, name.equals("visibleRows") ? 10 : 19);
		}
		Method key = ListView.class.getDeclaredMethod("handleKey", int.class);
		key.setAccessible(true);
		key.invoke(list, Phone.RIGHT);
		assertEquals(28, list.getSelected());
		assertEquals(28, Phone.field(list, "topIndex"));
	}
}
