/*
 * Menu action that sets the price board to sort index 4 and mode 0, turns the descending flag on,
 * and installs its comparator through StockQuoteManager.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * implements changing % command
 */
final class MostChangingPercentCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	 MostChangingPercentCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Most changing (%)";
	}

	public final void run() {
		screen.setSortIndex(4);
		screen.setSortMode(0);
		// With the flag on, StockListHandler shows profit as a percentage instead of an absolute
		// value.
		screen.setSortDescending(true);
		StockQuoteManager.setComparator(comparator);
	}
}
