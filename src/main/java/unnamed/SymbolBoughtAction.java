/*
 * Menu entry that opens the portfolio screen's order form in buying mode as a vertically centred
 * overlay.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;

final class SymbolBoughtAction implements com.ralrevo.midp.MenuItem {

	private PortfolioScreen panel;

	public final String getLabel() {
		return "Symbol bought";
	}

	@Override
	public final void run() {
		// The form is nine and a half label lines tall. With a 14 px font that is 126 + 7 = 133,
		// so on a 320 px screen it starts at y 93, with 5 px margins left and right.
		int height = PortfolioScreen.getLabelFont(panel).getHeight() * 9 + PortfolioScreen.getLabelFont(panel).getHeight() / 2;
		// The mode is set before the overlay is shown, so the form opens as a buy.
		PortfolioScreen.getOrderForm(panel).setBuying(true);
		JnvMIDlet.getMainScreen().showOverlay(5, (PortfolioScreen.getScreenHeight(panel) - height) / 2, PortfolioScreen.getScreenWidth(panel) - 10, height, PortfolioScreen.getOrderForm(panel));
	}

	SymbolBoughtAction(PortfolioScreen portfolioScreen) {
		this.panel = portfolioScreen;
	}

}
