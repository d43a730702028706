/*
 * Menu action that clears the price board's search panel and shows it as a popup placed by the
 * board's column offset and footer.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;

/**
 * implements search command
 */
final class SearchMenuCommand implements MenuAction {
	private PriceBoardScreen screen;

	SearchMenuCommand(PriceBoardScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Search...";
	}

	public final void run() {
		// Resetting first makes the popup open with an empty symbol field.
		screen.getSearchPanel().reset();
		JnvMIDlet.getCanvas().showPopup(screen.getColumnOffset(),
				screen.getFooterY(), screen.getSymbolWidth(),
				screen.getHeaderHeight(), screen.getSearchPanel());
	}
}
