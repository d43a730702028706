package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class ForeignBuySellHaAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Foreign B-S (HA)";
	}

	@Override
	public final void run() {
		// Menu slot 8 is marked selected and sort mode 3 is set before the comparator is installed
		// in PriceSync.
		PriceBoardScreen.setSelected(stockList, 8);
		PriceBoardScreen.setSortMode(stockList, 3);
		PriceSync.setComparator(comparator);
	}

	ForeignBuySellHaAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
