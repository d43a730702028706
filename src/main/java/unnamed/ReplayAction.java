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
		BidsOffersScreen bidsScreen = MainScreen.getHistoryScreen(screen);
		Object[] result = StockQuoteManager.requestQuote(BaseScreen.getCurrentItemName());
		new DownloadThread(bidsScreen, result).start();
	}
}
