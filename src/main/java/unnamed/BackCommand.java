/*
 * Menu action labelled "Back" that switches its ScrollableTextCanvas into lines view by setting
 * linesView.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;

final class BackCommand implements MenuAction {
	private ScrollableTextCanvas screen;
	
	BackCommand(ScrollableTextCanvas screen) {
		this.screen = screen;
	}
	
	public final String getLabel() {
		return "Back";
	}

	public final void run() {
		screen.linesView = true;
	}
}
