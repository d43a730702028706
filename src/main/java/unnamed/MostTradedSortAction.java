/*
 * Menu entry that records entry 2 as the board's selection, sets sort mode 0 and installs the
 * given comparator in PriceSync. Unlike the Symbol and Most changing entries, it does not touch
 * the reversed flag, so the previous direction stays.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class MostTradedSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Most traded";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 2);
		PriceBoardScreen.setSortMode(board, 0);
		PriceSync.setComparator(comparator);
	}

	MostTradedSortAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
