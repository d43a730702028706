/*
 * Menu entry that orders the board by remaining buy and sell totals. It records entry 7 as the
 * board's selection, sets sort mode 2 and installs the given comparator in PriceSync. The reversed
 * flag keeps whatever value it had before.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class RemainTotalSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Remain buy/sell (Total)";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 7);
		PriceBoardScreen.setSortMode(board, 2);
		PriceSync.setComparator(comparator);
	}

	RemainTotalSortAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
