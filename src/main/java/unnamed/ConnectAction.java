/*
 * Menu action for Connect that acts on the stored connect.option setting. The three known values
 * call refreshQuotes or refreshIndex. Anything else, including the default ask, shows the connect
 * prompt as a popup.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.mobinvest.midp.StockQuoteManager;

final class ConnectAction implements MenuAction {
	private MainScreen screen;

	ConnectAction(MainScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Connect";
	}

	public final void run() {
		String option = JnvMIDlet.getInstance().getSetting("connect.option", "ask");
		if ("refresh".equals(option)) {
			StockQuoteManager.refreshQuotes(false);
		} else if ("refresh_portfolio".equals(option)) {
			StockQuoteManager.refreshQuotes(true);
		} else if ("stay.online_portfolio".equals(option)) {
			StockQuoteManager.refreshIndex(true);
					} else {
						// The popup is five label-font lines tall and sits on the screen bottom
						// with 5 px side margins; a 12 px font gives h 60.
						int h = MainScreen.getLabelFont(screen).getHeight() * 5;
						JnvMIDlet.getCanvas().showPopup(5, MainScreen.getScreenHeight(screen) - h, MainScreen.getScreenWidth(screen) - 10, h, MainScreen.getConnectPrompt(screen));
					}
	}
}
