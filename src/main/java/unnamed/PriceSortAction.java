/*
 * Menu action labelled Price that, in this order, marks entry 5 as selected on the price board,
 * sets its sort mode to 0 and installs the given comparator in StockQuoteManager.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

final class PriceSortAction implements MenuAction {
	private final ItemComparator comparator;
	private PriceBoardScreen screen;

	PriceSortAction(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Price";
	}

	public final void run() {
		PriceBoardScreen.setSelected(screen, 5);
		PriceBoardScreen.setSortMode(screen, 0);
		StockQuoteManager.setComparator(comparator);
	}

}
