/*
 * Orders positions by ascending gain, returning 1, -1 or 0 as a Sorter, with equal gains ranked
 * equal.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class ByGainComparator implements Sorter {

	ByGainComparator(PriceBoardScreen priceBoardScreen) {
	}

	public final int compare(Position first, Position second) {
		if (first.gain > second.gain) {
			return 1;
		}
		if (first.gain < second.gain) {
			return -1;
		}
		return 0;
	}
}
