/*
 * Menu action that sets the price board to sort index 3 and mode 0, turns the descending flag off,
 * and installs its comparator through StockQuoteManager.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * implements most changing command
 */
final class MostChangingCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	MostChangingCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Most changing";
	}

	public final void run() {
		screen.setSortIndex(3);
		screen.setSortMode(0);
		// StockListHandler reads this flag to pick the change column: false shows absolute profit,
		// and mode 0 shows the pricing tag.
		screen.setSortDescending(false);
		StockQuoteManager.setComparator(comparator);
	}
}
