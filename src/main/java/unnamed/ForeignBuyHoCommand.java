/*
 * Menu action that sets the price board to sort index 9 and display mode 4, then installs its
 * comparator through the static StockQuoteManager setter.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * adjust foregin buy
 */
final class ForeignBuyHoCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	 ForeignBuyHoCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Foreign Buy (HO)";
	}

	public final void run() {
		screen.setSortIndex(9);
		// In StockListHandler, mode 4 fills the volume column with each quote's lastPrice.
		screen.setSortMode(4);
		StockQuoteManager.setComparator(comparator);
	}
}
