/*
 * Menu action that sets the price board to sort index 7 and display mode 2, then installs its
 * comparator through the static StockQuoteManager setter.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * regulates remain buy/sell total comparison
 */
final class RemainBuySellTotalCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	 RemainBuySellTotalCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Remain buy/sell (Total)";
	}

	public final void run() {
		screen.setSortIndex(7);
		// In StockListHandler, mode 2 fills the volume column with each quote's weekLow.
		screen.setSortMode(2);
		StockQuoteManager.setComparator(comparator);
	}
}
