/*
 * Menu action that opens the message list when the store holds any messages, and otherwise shows a
 * short notice.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.MessageListScreen;
import com.ralrevo.midp.MessageStore;

import java.util.Vector;

final class MessagesAction implements MenuAction {
	private MessageListScreen messageScreen;
	private MainScreen owner;

	MessagesAction(MainScreen owner) {
		this.owner = owner;
	}

	public final String getLabel() {
		return "Messages";
	}

	public final void run() {
		Vector messages;
		if ((messages = MessageStore.loadMessages()) != null
				&& messages.size() != 0) {
			// Built on first use and reused afterwards, always with the same owner screen.
			if (messageScreen == null) {
				messageScreen = new MessageListScreen(owner);
			}
			JnvMIDlet.getCanvas().showScreen(messageScreen);
		} else {
			JnvMIDlet.getCanvas().showMessage("No messages available", null);
		}
	}
}
