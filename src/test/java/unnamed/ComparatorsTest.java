package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.Test;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.StockQuote;

/** The board's order rules: the board inserts a quote before the first one it compares greater than. */
public class ComparatorsTest {

	private static StockQuote quote(String symbol, int n, String price) {
		StockQuote q = new StockQuote();
		q.symbol = symbol;
		q.cost = 100;
		q.profit = n;
		q.pricing.tag = n;
		q.pricing.setText(price);
		q.weekHigh = q.weekLow = q.prevClose = q.lastPrice = n;
		return q;
	}

	private static void assertOrder(ItemComparator c, StockQuote first, StockQuote second) {
		assertTrue(c.getClass().getName(), c.compare(first, second) > 0 && c.compare(second, first) < 0);
	}

	@Test
	public void eachSortPutsTheGreaterFieldFirstAndSymbolsAToZ() {
		StockQuote low = quote("ACB", 10, "9"), high = quote("VNM", 20, "30");
		ItemComparator[] byField = { new SortByVolume(), new SortByProfit(), new SortByProfitPercent(), new SortByPrice(),
				new SortByWeekHigh(), new SortByWeekLow(), new SortByPrevClose(), new SortByLastPrice() };
		for (int i = 0; i < byField.length; i++) {
			assertOrder(byField[i], high, low);
		}
		high.cost = 400; // 5% against 10%: the percent sort goes by the percent
		assertOrder(new SortByProfitPercent(), low, high);
		assertOrder(new SortByProfit(), high, low);
		assertOrder(new SortByNameDesc(), low, high);
	}

	@Test
	public void aMarketOrderPriceTakesItsOwnQuotesReference() throws Exception {
		// ATO/ATC/MP stand for the reference price of the same quote (slip #21)
		StockQuote first = quote("ACB", 0, "ATO"), second = quote("VNM", 0, "ATC");
		first.cost = 10;
		assertOrder(new SortByPrice(), second, first);
		Constructor<Position> c = Position.class.getDeclaredConstructor();
		c.setAccessible(true);
		Position one = c.newInstance(), two = c.newInstance();
		one.cost = 10;
		one.quote.setText("ATO");
		two.cost = 20;
		two.quote.setText("MP");
		ByQuoteValueComparator old = new ByQuoteValueComparator(null);
		assertTrue(old.compare(two, one) > 0 && old.compare(one, two) < 0);
	}
}
