/*
 * Menu action that calls getSortedQuotes and resets the main screen's navigation panel. It then
 * shows the panel as a popup at getSymbolX and getChartTop, sized by getSymbolWidth and
 * getHeaderHeight.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

final class SearchDoAction implements MenuAction {
	private MainScreen screen;

	SearchDoAction(MainScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Search...";
	}

	public final void run() {
		StockQuoteManager.getSortedQuotes();
		MainScreen.getNavigationPanel(screen).reset();
		JnvMIDlet.getCanvas().showPopup(MainScreen.getSymbolX(screen),
				MainScreen.getChartTop(screen),
				MainScreen.getSymbolWidth(screen),
				MainScreen.getHeaderHeight(screen),
				MainScreen.getNavigationPanel(screen));
	}
}
