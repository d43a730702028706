package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class MostTradedSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Most traded";
	}

	@Override
	public final void run() {
		// Slot 2 with sort mode 0; the reversed flag is left as the last action set it.
		PriceBoardScreen.setSelected(stockList, 2);
		PriceBoardScreen.setSortMode(stockList, 0);
		PriceSync.setComparator(comparator);
	}

	MostTradedSortAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
