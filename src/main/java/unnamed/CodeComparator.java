/*
 * Orders positions by numeric code, ascending, by subtracting pos2.code from pos1.code; for
 * example, codes 7 and 4 give 3, so pos1 sorts after pos2.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class CodeComparator implements Sorter {

	@Override
	public final int compare(Position pos1, Position pos2) {
		return pos1.code - pos2.code;
	}

	CodeComparator(PriceBoardScreen portfolio) {
	}

}
