/*
 * Menu entry that removes the selected symbol from the portfolio after confirmation. It first
 * rejects a null or empty item list and then a missing selection, each with a prompt. Otherwise it
 * shows a confirm dialog, and that dialog's SaveStorageTask does the actual deletion.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;

final class RemoveSymbolAction implements com.ralrevo.midp.MenuItem {

	private PortfolioScreen panel;

	@Override
	public final String getLabel() {
		return "Remove symbol";
	}

	@Override
	public final void run() {
		Object[] all = panel.getItems2();
		if (all == null || all.length == 0) {
			JnvMIDlet.getMainScreen().showPrompt("There is no symbols in your porfolio", null);
			return;
		}
		if (!panel.hasSelectedItem()) {
			JnvMIDlet.getMainScreen().showPrompt("Please select a symbol", null);
			return;
		}
		JnvMIDlet.getMainScreen().showConfirm("Remove stock from porfolio?", new SaveStorageTask(this));
	}

	RemoveSymbolAction(PortfolioScreen portfolioScreen) {
		this.panel = portfolioScreen;
	}

}
