/*
 * Menu action that requests the quote for the current item name. It starts a QuoteReplayThread
 * with the main screen's bids and offers screen and the request result.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

final class ReplayAction implements MenuAction {
	private MainScreen screen;

	ReplayAction(MainScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Replay";
	}

	public final void run() {
		BidsOffersScreen bidsScreen = MainScreen.getBidsOffersScreen(screen);
		Object[] result = StockQuoteManager.requestQuote(BaseScreen.getCurrentItemName());
		new QuoteReplayThread(bidsScreen, result).start();
	}
}
