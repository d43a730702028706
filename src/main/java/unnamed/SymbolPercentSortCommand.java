package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.ItemComparator;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

/**
 * symbol % sorting
 */
final class SymbolPercentSortCommand implements MenuAction {
	private PriceBoardScreen screen;
	private final ItemComparator comparator;

	 SymbolPercentSortCommand(PriceBoardScreen screen, ItemComparator comparator) {
		this.screen = screen;
		this.comparator = comparator;
	}

	public final String getLabel() {
		return "Symbol (%)";
	}

	/**
	 * Uses index 1 and mode 0 with descending set, so the change column shows percent instead of
	 * profit.
	 */
	public final void run() {
		screen.setSortIndex(1);
		screen.setSortMode(0);
		screen.setSortDescending(true);
		StockQuoteManager.setComparator(comparator);
	}
}
