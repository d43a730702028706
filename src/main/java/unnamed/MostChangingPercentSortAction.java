/*
 * Menu entry that records entry 4 as the board's selection, sets sort mode 0 with the reversed
 * flag on, and installs the given comparator in PriceSync. Apart from the comparator passed in, it
 * differs from the plain "Most changing" entry only in the selection index and the reversed flag.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class MostChangingPercentSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Most changing (%)";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 4);
		PriceBoardScreen.setSortMode(board, 0);
		PriceBoardScreen.setSortReversed(board, true);
		PriceSync.setComparator(comparator);
	}

	MostChangingPercentSortAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
