package unnamed;

import com.ralrevo.midp.MenuAction;

/**
 * Shows or hides the alert bounds line of each portfolio row in the compact layout.
 */
final class ToggleAlertsCommand implements MenuAction {
	private PortfolioScreen screen;

	ToggleAlertsCommand(PortfolioScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return PortfolioScreen.isDetailsShown(screen) ? "Show alerts" : "Hide alerts";
	}

	public final void run() {
		screen.toggleDetails();
	}
}
