/*
 * Menu entry that opens the list's selected message in the single MessageScreen held by
 * MessagesScreen. It creates that screen on first use, with Back leading to the list.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;

final class ViewMessageAction implements com.ralrevo.midp.MenuItem {

	private MessagesScreen messageScreen;

	public final String getLabel() {
		return "View";
	}

	@Override
	public final void run() {
		if (MessagesScreen.getMessageScreen(messageScreen) == null) {
			MessagesScreen.setMessageScreen(messageScreen, new MessageScreen(messageScreen));
		}
		// The selection must be a StoredMessage or null. With nothing selected, the shared
		// screen's message becomes null, and a prompt is shown instead of switching screens.
		MessagesScreen.getMessageScreen(messageScreen).message = (com.ralrevo.midp.StoredMessage) messageScreen.getSelectedItem();
		if (MessagesScreen.getMessageScreen(messageScreen).message != null) {
			JnvMIDlet.getMainScreen().setScreen(MessagesScreen.getMessageScreen(messageScreen));
		} else {
			JnvMIDlet.getMainScreen().showPrompt("No messages available", null);
		}
	}

	ViewMessageAction(MessagesScreen messageScreen) {
		this.messageScreen = messageScreen;
	}

}
