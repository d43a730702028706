/*
 * Menu entry that opens the portfolio screen's order form in selling mode as a vertically centred
 * overlay.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;

final class SymbolSoldAction implements com.ralrevo.midp.MenuItem {

	private PortfolioScreen panel;

	public final String getLabel() {
		return "Symbol sold";
	}

	@Override
	public final void run() {
		// The form is nine and a half label lines tall; with a 14 px font that is 133 px. The
		// overlay is centred vertically, with 5 px margins left and right.
		int height = PortfolioScreen.getLabelFont(panel).getHeight() * 9 + PortfolioScreen.getLabelFont(panel).getHeight() / 2;
		// The mode is set before the overlay is shown, so the form opens as a sell.
		PortfolioScreen.getOrderForm(panel).setBuying(false);
		JnvMIDlet.getMainScreen().showOverlay(5, (PortfolioScreen.getScreenHeight(panel) - height) / 2, PortfolioScreen.getScreenWidth(panel) - 10, height, PortfolioScreen.getOrderForm(panel));
	}

	SymbolSoldAction(PortfolioScreen portfolioScreen) {
		this.panel = portfolioScreen;
	}

}
