/*
 * Orders quotes ascending by weekLow, returning the difference of the two values.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

final class SortByWeekLow implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		return o1.weekLow - o2.weekLow;
	}
}
