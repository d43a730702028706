/*
 * Menu entry that switches the price board to foreign buy-minus-sell ordering. It records entry 8
 * as the board's selection, sets sort mode 3 and installs the given comparator in PriceSync. The
 * reversed flag keeps whatever value it had before.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class ForeignBuySellHaAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Foreign B-S (HA)";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 8);
		PriceBoardScreen.setSortMode(board, 3);
		PriceSync.setComparator(comparator);
	}

	ForeignBuySellHaAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
