/*
 * Menu action that opens the portfolio screen's alert form as a popup, vertically centered with
 * 5-pixel side margins.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;

/**
 * shows alert settings
 */
final class AlertMenuCommand implements MenuAction {
	private PortfolioScreen screen;

	AlertMenuCommand(PortfolioScreen parent) {
		this.screen = parent;
	}

	public final String getLabel() {
		return "Set alert";
	}

	public final void run() {
		// The height is eight and a half line heights: a 12-pixel line gives 96 + 6 = 102 pixels.
		int popHeight = screen.getLineHeight() << 3;
		popHeight += screen.getLineHeight() / 2;
		JnvMIDlet.getCanvas().showPopup(5, (screen.getPanelHeight() - popHeight) / 2,
				screen.getPanelWidth() - 10, popHeight,
				screen.getAlertForm());
	}
}
