/*
 * Menu entry that empties the board's search form and shows it as an overlay. The overlay sits at
 * the table's left edge and content top, one symbol column wide and one header high.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuItem;

final class SearchCommand implements MenuItem {

	private PriceBoardScreen panel;

	SearchCommand(PriceBoardScreen panel) {
		this.panel = panel;
	}

	public final String getLabel() {
		return "Search...";
	}

	public final void run() {
		PriceBoardScreen.getSearchForm(panel).clearSearch();
		JnvMIDlet.getMainScreen().showOverlay(PriceBoardScreen.getTableLeft(panel),
				PriceBoardScreen.getContentY(panel), PriceBoardScreen.getSymbolWidth(panel),
				PriceBoardScreen.getHeaderHeight(panel), PriceBoardScreen.getSearchForm(panel));
	}
}
