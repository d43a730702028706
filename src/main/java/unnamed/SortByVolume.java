/*
 * Orders quotes ascending by the tag of pricing, returning the difference of the two tags.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

final class SortByVolume implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		return o1.pricing.tag - o2.pricing.tag;
	}

}
