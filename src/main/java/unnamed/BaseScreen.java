package unnamed;

import com.ralrevo.midp.NavigableScreen;
import com.ralrevo.midp.Screen;
import com.ralrevo.mobinvest.midp.Portfolio;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

public abstract class BaseScreen extends NavigableScreen {
	/**
	 * Shared by all screens: true steps through portfolio holdings, false through the quote list.
	 */
	static boolean bidsMode = true;

	public BaseScreen(Screen screen) {
		navigateTo(screen);
	}

	public boolean handleKey(int keyCode) {
		if (Screen.isUpKey(keyCode)) {
			if (bidsMode) {
				Portfolio.previousSelected();
			} else {
				StockQuoteManager.selectPrevious();
			}
			return true;
		} else if (Screen.isDownKey(keyCode)) {
			if (bidsMode) {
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
	 * Exchange name of the item selected in whichever list bidsMode picks.
	 */
	static String getCurrentItemName() {
		if (bidsMode) {
			return Portfolio.getSelected().symbol;
		} else {
			return StockQuoteManager.getSelected().symbol;
		}
	}
}
