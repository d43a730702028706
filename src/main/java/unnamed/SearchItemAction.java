/*
 * Menu entry that opens the symbol search as an overlay on the portfolio screen. It calls
 * PriceSync.getStocks, then resets the search. The overlay is placed at the symbol column's x and
 * width and at the header's y and height, so it covers the symbol header cell.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.mobinvest.midp.PriceSync;

final class SearchItemAction implements com.ralrevo.midp.MenuItem {

	private PortfolioScreen panel;

	public final String getLabel() {
		return "Search...";
	}

	@Override
	public final void run() {
		PriceSync.getStocks();
		PortfolioScreen.getSymbolSearch(panel).reset();
		JnvMIDlet.getMainScreen().showOverlay(PortfolioScreen.getSymbolX(panel), PortfolioScreen.getHeaderY(panel), PortfolioScreen.getSymbolWidth(panel), PortfolioScreen.getHeaderHeight(panel),
				PortfolioScreen.getSymbolSearch(panel));
	}

	SearchItemAction(PortfolioScreen portfolioScreen) {
		this.panel = portfolioScreen;
	}

}
