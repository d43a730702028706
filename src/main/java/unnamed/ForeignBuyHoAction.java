/*
 * Menu entry that switches the price board to foreign-buy ordering. It records entry 9 as the
 * board's selection, sets sort mode 4 and installs the given comparator in PriceSync. The reversed
 * flag keeps whatever value it had before.
 */
package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class ForeignBuyHoAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen board;
	private final Sorter comparator;

	public final String getLabel() {
		return "Foreign Buy (HO)";
	}

	@Override
	public final void run() {
		PriceBoardScreen.setSelected(board, 9);
		PriceBoardScreen.setSortMode(board, 4);
		PriceSync.setComparator(comparator);
	}

	ForeignBuyHoAction(PriceBoardScreen board, Sorter comparator) {
		this.board = board;
		this.comparator = comparator;
	}

}
