package unnamed;

import com.ralrevo.mobinvest.midp.PriceSync;
import com.ralrevo.mobinvest.midp.Sorter;

final class MostChangingSortAction implements com.ralrevo.midp.MenuItem {

	private PriceBoardScreen stockList;
	private final Sorter comparator;

	public final String getLabel() {
		return "Most changing";
	}

	@Override
	public final void run() {
		// Slot 3 with sort mode 0, and the reversed flag is set to false explicitly.
		PriceBoardScreen.setSelected(stockList, 3);
		PriceBoardScreen.setSortMode(stockList, 0);
		PriceBoardScreen.setSortReversed(stockList, false);
		PriceSync.setComparator(comparator);
	}

	MostChangingSortAction(PriceBoardScreen portfolio, Sorter comparator) {
		this.stockList = portfolio;
		this.comparator = comparator;
	}

}
