/*
 * Menu action that sets the price board to sort index 0 and mode 0, turns the descending flag off,
 * and installs its comparator through StockQuoteManager.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * manages symbol sorting
 */
final class SymbolSortCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	SymbolSortCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Symbol";
	}

	public final void run() {
		screen.setSortIndex(0);
		screen.setSortMode(0);
		// With the flag off, StockListHandler shows absolute profit in the change column, and mode
		// 0 shows the pricing tag.
		screen.setSortDescending(false);
		StockQuoteManager.setComparator(comparator);
	}
}
