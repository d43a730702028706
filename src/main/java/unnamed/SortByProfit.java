/*
 * Orders quotes ascending by profit, returning -1, 0 or 1 from plain comparisons.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

final class SortByProfit implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		if (o1.profit > o2.profit) {
			return 1;
		} else if (o1.profit < o2.profit) {
			return -1;
		}
		return 0;
	}
}
