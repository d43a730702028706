/*
 * Orders quotes ascending by the price that pricing resolves against cost, returning -1, 0 or 1
 * from plain comparisons.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

final class SortByPrice implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		float price1 = o1.pricing.resolve(o1.cost);
		float price2 = o2.pricing.resolve(o2.cost);
		if (price1 > price2) {
			return 1;
		} else if (price1 < price2) {
			return -1;
		}
		return 0;
	}
}
