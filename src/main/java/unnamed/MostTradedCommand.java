/*
 * Menu action that sets the price board to sort index 2 and mode 0, then installs its comparator
 * through the static StockQuoteManager setter.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * gives most traded command
 */
final class MostTradedCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	 MostTradedCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Most traded";
	}

	public final void run() {
		screen.setSortIndex(2);
		// The descending flag is left untouched, so the change column keeps whichever format the
		// previous command chose.
		screen.setSortMode(0);
		StockQuoteManager.setComparator(comparator);
	}
}
