package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class ForeignBuyHoAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Foreign Buy (HO)";
	}

	@Override
	public final void run() {
		// Menu slot 9 is marked selected and sort mode 4 is set before the comparator is installed
		// in PriceSync.
		PriceBoardScreen.setSelected(stockList, 9);
		PriceBoardScreen.setSortMode(stockList, 4);
		PriceSync.setComparator(comparator);
	}

	ForeignBuyHoAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
