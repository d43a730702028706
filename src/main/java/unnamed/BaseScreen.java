/*
 * Base for quote screens whose up and down keys move the selection in either the portfolio or the
 * quote list, as the shared static portfolioMode chooses; every other key goes to NavigableScreen.
 */
package unnamed;

import com.ralrevo.midp.NavigableScreen;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

public abstract class BaseScreen extends NavigableScreen {
	/**
	 * Static, so one flag holds for every screen of the package at once; it starts in portfolio
	 * mode.
	 */
	static boolean portfolioMode = true;

	public BaseScreen(Screen screen) {
		navigateTo(screen);
	}

	public boolean handleKey(int keyCode) {
		if (Screen.isUpKey(keyCode)) {
			if (portfolioMode) {
				Portfolio.previousSelected();
			} else {
				StockQuoteManager.selectPrevious();
			}
			return true;
		} else if (Screen.isDownKey(keyCode)) {
			if (portfolioMode) {
				Portfolio.nextSelected();
			} else {
				StockQuoteManager.selectNext();
			}
			return true;
		} else {
			return super.handleKey(keyCode);
		}
	}

	/**
	 * Symbol of the item selected in whichever list portfolioMode picks.
	 */
	static String getCurrentItemName() {
		if (portfolioMode) {
			return Portfolio.getSelected().symbol;
		} else {
			return StockQuoteManager.getSelected().symbol;
		}
	}
}
