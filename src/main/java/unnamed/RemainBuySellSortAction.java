/*
 * Menu entry that orders the board by remaining buy and sell. It records entry 6 as the board's
 * selection, sets sort mode 1 and installs the given comparator in PriceSync. The reversed flag
 * keeps whatever value it had before.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class RemainBuySellSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Remain buy/sell";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 6);
		PriceBoardScreen.setSortMode(board, 1);
		PriceSync.setComparator(comparator);
	}

	RemainBuySellSortAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
