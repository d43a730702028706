/*
 * Menu action that shows the connect options popup along the bottom of the screen.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;

final class SettingsAction implements MenuAction {
	private MainScreen screen;

	SettingsAction(MainScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Settings";
	}
	
	public final void run() {
		// The popup is six and a half label-font lines tall; a 12 px font gives 78 px, with 5 px
		// side margins.
		int h = MainScreen.getLabelFont(screen).getHeight() * 6
				+ (MainScreen.getLabelFont(screen).getHeight() / 2);
		JnvMIDlet.getCanvas().showPopup(5,
				MainScreen.getScreenHeight(screen) - h, MainScreen.getScreenWidth(screen) - 10, h, MainScreen.getConnectOptions(screen));
	}
}
