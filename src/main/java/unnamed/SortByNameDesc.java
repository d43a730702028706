package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

/**
 * Descending by symbol; the swapped arguments reverse the order.
 */
final class SortByNameDesc implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		return o2.symbol.compareTo(o1.symbol);
	}
}
