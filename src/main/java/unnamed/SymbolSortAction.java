package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class SymbolSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Symbol";
	}

	@Override
	public final void run() {
		// Slot 0 with sort mode 0 and sorting not reversed, so symbols come out in plain
		// comparator order.
		PriceBoardScreen.setSelected(stockList, 0);
		PriceBoardScreen.setSortMode(stockList, 0);
		PriceBoardScreen.setSortReversed(stockList, false);
		PriceSync.setComparator(comparator);
	}

	SymbolSortAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
