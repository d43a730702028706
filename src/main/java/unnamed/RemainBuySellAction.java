/*
 * Menu action labelled Remain buy/sell that, in this order, marks entry 6 as selected on the price
 * board, sets its sort mode to 1 and installs the given comparator in StockQuoteManager.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

final class RemainBuySellAction implements MenuAction {
	private final ItemComparator comparator;
	private PriceBoardScreen screen;

	RemainBuySellAction(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Remain buy/sell";
	}

	public final void run() {
		PriceBoardScreen.setSelected(screen, 6);
		PriceBoardScreen.setSortMode(screen, 1);
		StockQuoteManager.setComparator(comparator);
	}

}
