package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class SymbolPercentSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Symbol (%)";
	}

	@Override
	public final void run() {
		// Slot 1 shares sort mode 0 with the plain symbol sort but reverses the order.
		PriceBoardScreen.setSelected(stockList, 1);
		PriceBoardScreen.setSortMode(stockList, 0);
		PriceBoardScreen.setSortReversed(stockList, true);
		PriceSync.setComparator(comparator);
	}

	SymbolPercentSortAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
