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
		BidsOffersScreen quoteMode = MainScreen.getBidsOffersScreen(screen);
		Object[] quote = StockQuoteManager.requestQuote(BaseScreen.getCurrentItemName());
		new QuoteReplayThread(quoteMode, quote).start();
	}
}
