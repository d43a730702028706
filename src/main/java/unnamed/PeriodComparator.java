/*
 * Orders positions by period, ascending: a negative result puts pos1 first. For example, periods 2
 * and 5 give -3.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class PeriodComparator implements Sorter {

	@Override
	public final int compare(Position pos1, Position pos2) {
		return pos1.period - pos2.period;
	}

	PeriodComparator(PriceBoardScreen board) {
	}

}
