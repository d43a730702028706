/*
 * Orders price board positions by buy count, ascending: the result is pos1.buyCount minus
 * pos2.buyCount.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class BuyCountComparator implements Sorter {

	@Override
	public final int compare(Position pos1, Position pos2) {
		return pos1.buyCount - pos2.buyCount;
	}

	BuyCountComparator(PriceBoardScreen portfolio) {
	}

}
