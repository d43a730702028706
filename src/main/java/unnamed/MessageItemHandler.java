/*
 * Renders and opens message list items, each of which must be a StoredMessage or the casts fail.
 * The label is the message title, and items report no custom painting. Activating an item reuses
 * the single MessageScreen held by MessagesScreen, creating it on first use with Back leading to
 * the list. It then loads the item into that screen and shows it.
 */
package unnamed;

import com.ralrevo.midp.JnvMIDlet;

import javax.microedition.lcdui.Graphics;

final class MessageItemHandler implements com.ralrevo.midp.ItemRenderer {

	private MessagesScreen messageScreen;

	public final boolean hasCustomPaint() {
		return false;
	}

	public final boolean activate(Object item) {
		if (MessagesScreen.getMessageScreen(messageScreen) == null) {
			MessagesScreen.setMessageScreen(messageScreen, new MessageScreen(messageScreen));
		}
		MessagesScreen.getMessageScreen(messageScreen).message = (com.ralrevo.midp.StoredMessage) item;
		JnvMIDlet.getMainScreen().setScreen(MessagesScreen.getMessageScreen(messageScreen));
		return true;
	}

	public final String getLabel(Object item) {
		return ((com.ralrevo.midp.StoredMessage) item).title;
	}

	public final void paint(Graphics g, Object item) {
	}

	MessageItemHandler(MessagesScreen messageScreen) {
		this.messageScreen = messageScreen;
	}

}
