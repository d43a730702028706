package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class RemainTotalSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Remain buy/sell (Total)";
	}

	@Override
	public final void run() {
		// Menu slot 7 is marked selected and sort mode 2 is set before the comparator is installed
		// in PriceSync.
		PriceBoardScreen.setSelected(stockList, 7);
		PriceBoardScreen.setSortMode(stockList, 2);
		PriceSync.setComparator(comparator);
	}

	RemainTotalSortAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
