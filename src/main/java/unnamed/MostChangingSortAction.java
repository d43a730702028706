/*
 * Menu entry that records entry 3 as the board's selection, sets sort mode 0 and installs the
 * given comparator in PriceSync. It sets the reversed flag off explicitly, so a reversed order
 * left by an earlier entry does not carry over.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class MostChangingSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Most changing";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 3);
		PriceBoardScreen.setSortMode(board, 0);
		PriceBoardScreen.setSortReversed(board, false);
		PriceSync.setComparator(comparator);
	}

	MostChangingSortAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
