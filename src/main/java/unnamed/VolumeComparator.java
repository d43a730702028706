/*
 * Orders positions by their quote's volume, ascending. Each Position needs a non-null quote, or
 * compare throws NullPointerException.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.Position;
import com.ralrevo.mobinvest.midp.Sorter;

final class VolumeComparator implements Sorter {

	@Override
	public final int compare(Position pos1, Position pos2) {
		return pos1.quote.volume - pos2.quote.volume;
	}

	VolumeComparator(PriceBoardScreen board) {
	}

}
