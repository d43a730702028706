/*
 * Menu entry that loads the stored messages. For a null or empty result it prompts that none
 * exist; otherwise it shows a messages screen built for the portfolio screen.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuItem;
import com.ralrevo.midp.MessageStore;

import java.util.Vector;

final class MessagesCommand implements MenuItem {

	private MessagesScreen messagesScreen;
	private PortfolioScreen screen;

	MessagesCommand(PortfolioScreen screen) {
		this.screen = screen;
	}

	public final String getLabel() {
		return "Messages";
	}

	public final void run() {
		Vector vector = MessageStore.loadMessages();
		if (vector == null || vector.size() == 0) {
			JnvMIDlet.getMainScreen().showPrompt("No messages available", null);
		} else {
			// The screen is created on first use and reused on every later run.
			if (messagesScreen == null) {
				messagesScreen = new MessagesScreen(screen);
			}
			JnvMIDlet.getMainScreen().setScreen(messagesScreen);
		}
	}
}
