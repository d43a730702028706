package unnamed;

import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuote;

/**
 * Ascending by profit percent; returns only -1, 0 or 1.
 */
final class SortByProfitPercent implements ItemComparator {
	public final int compare(StockQuote o1, StockQuote o2) {
		if (o1.getProfitPercent() > o2.getProfitPercent()) {
			return 1;
		} else if (o1.getProfitPercent() < o2.getProfitPercent()) {
			return -1;
		}
		return 0;
	}
}
