package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

/**
 * Descending by exchange; the swapped arguments reverse the order.
 */
final class SortByNameDesc implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		return o2.exchange.compareTo(o1.exchange);
	}
}
