package com.ralrevo.midp;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lists stored messages. "Back" returns to backScreen and "View" opens the selected message.
 */
public final class MessageListScreen extends PagedList {

	private MessageScreen messageScreen;

	public MessageListScreen(Screen backScreen) {
		this.setCommand(new NavigateCommand(backScreen, "Back"));
		this.addCommand(new ViewMessageCommand(this));
		this.setItemHandler(new MessageListModel(this));
	}

	public final String getTitle() {
		return "Messages";
	}

	/**
	 * Reads MessageStore's cached Vector, so only the first call touches the record store.
	 */
	protected final Object[] getItems2() {
		Vector messages;
		messages = MessageStore.loadMessages();
		Object[] messageArray = new Object[messages.size()];
		messages.copyInto(messageArray);

		return messageArray;
	}

	protected final void paint(final Graphics graphics) {
		Object[] messages = getItems2();
		// An empty list paints a white background with black text anchored TOP|LEFT instead
		// of the list.
		if ((messages == null) || (messages.length <= 0)) {
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, width, height);

			graphics.setColor(0);
			graphics.drawString("No messages found", 10, 10, Graphics.TOP | Graphics.LEFT);

		} else {
			super.paint(graphics);
		}
	}

	/**
	 * The message screen is created lazily by the view command or the list model, then reused.
	 */
	static MessageScreen getMessageScreen(final MessageListScreen listScreen) {
		return listScreen.messageScreen;
	}

	static void setMessageScreen(final MessageListScreen backScreen,
			final MessageScreen screen) {
		backScreen.messageScreen = screen;
	}
}
