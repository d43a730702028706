package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class ByQuoteValueComparator implements Sorter {

	ByQuoteValueComparator(PriceBoardScreen priceBoardScreen) {
	}

	/**
	 * Orders positions by ascending quote value. The cost stands in for an empty quote.
	 */
	public final int compare(Position first, Position second) {
		float firstQuoteValue = first.quote.valueOr(first.cost);
		float secondQuoteValue = second.quote.valueOr(second.cost);
		if (firstQuoteValue > secondQuoteValue) {
			return 1;
		}
		if (firstQuoteValue < secondQuoteValue) {
			return -1;
		}
		return 0;
	}
}
