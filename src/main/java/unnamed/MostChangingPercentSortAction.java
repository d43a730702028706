package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class MostChangingPercentSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Most changing (%)";
	}

	@Override
	public final void run() {
		// Slot 4 with sort mode 0, and the reversed flag is set to true explicitly.
		PriceBoardScreen.setSelected(stockList, 4);
		PriceBoardScreen.setSortMode(stockList, 0);
		PriceBoardScreen.setSortReversed(stockList, true);
		PriceSync.setComparator(comparator);
	}

	MostChangingPercentSortAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
