/*
 * Menu entry that shows the portfolio screen's connection options as an overlay along the bottom
 * of the screen.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuItem;

final class SettingsCommand implements MenuItem {

	private PortfolioScreen screen;

	SettingsCommand(PortfolioScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Settings";
	}

	public final void run() {
		// The height is five and a half label lines: a 12-pixel font gives 60 + 6 = 66. The
		// overlay is inset 5 pixels on each side.
		final int height = PortfolioScreen.getLabelFont(screen).getHeight() * 5
				+ PortfolioScreen.getLabelFont(screen).getHeight() / 2;
		JnvMIDlet.getMainScreen().showOverlay(5, PortfolioScreen.getScreenHeight(screen) - height,
				PortfolioScreen.getScreenWidth(screen) - 10, height,
				PortfolioScreen.getConnectOptions(screen));
	}
}
