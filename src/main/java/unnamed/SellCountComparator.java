/*
 * Orders positions by sell count, ascending: the result is pos1.sellCount minus pos2.sellCount.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class SellCountComparator implements Sorter {

	@Override
	public final int compare(Position pos1, Position pos2) {
		return pos1.sellCount - pos2.sellCount;
	}

	SellCountComparator(PriceBoardScreen board) {
	}

}
