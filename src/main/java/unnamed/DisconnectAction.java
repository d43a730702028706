/*
 * Menu action labelled Disconnect that calls StockQuoteManager.cancelUpdate; the screen passed in
 * is not kept.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

final class DisconnectAction implements MenuAction {
	DisconnectAction(MainScreen screen) {
	}

	public final String getLabel() {
		return "Disconnect";
	}

	public final void run() {
		StockQuoteManager.cancelUpdate();
	}
}
