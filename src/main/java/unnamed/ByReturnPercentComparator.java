/*
 * Orders positions by ascending return percent from getReturnPercent, returning 1, -1 or 0 as a
 * Sorter, with ties ranked equal.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class ByReturnPercentComparator implements Sorter {

	ByReturnPercentComparator(PriceBoardScreen priceBoardScreen) {
	}

	public final int compare(Position first, Position second) {
		if (first.getReturnPercent() > second.getReturnPercent()) {
			return 1;
		}
		if (first.getReturnPercent() < second.getReturnPercent()) {
			return -1;
		}
		return 0;
	}
}
