/*
 * Menu action that sets the price board to sort index 8 and display mode 3, then installs its
 * comparator through the static StockQuoteManager setter.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * controls foreign buy/sell comparison
 */
final class ForeignBuySellHaCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	 ForeignBuySellHaCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Foreign B-S (HA)";
	}

	public final void run() {
		screen.setSortIndex(8);
		// In StockListHandler, mode 3 fills the volume column with each quote's prevClose.
		screen.setSortMode(3);
		StockQuoteManager.setComparator(comparator);
	}
}
