/*
 * Orders quotes ascending by weekHigh, returning the difference of the two values.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

final class SortByWeekHigh implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		return o1.weekHigh - o2.weekHigh;
	}
}
