package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class ByRelativeValueComparator implements Sorter {

	ByRelativeValueComparator(PriceBoardScreen priceBoardScreen) {
	}

	/**
	 * Orders positions by ascending quote value. The cost stands in for an empty quote.
	 */
	public final int compare(Position first, Position second) {
		float firstRelativeValue = first.quote.valueOr(first.cost);
		float secondRelativeValue = second.quote.valueOr(second.cost);
		if (firstRelativeValue > secondRelativeValue) {
			return 1;
		}
		if (firstRelativeValue < secondRelativeValue) {
			return -1;
		}
		return 0;
	}
}
