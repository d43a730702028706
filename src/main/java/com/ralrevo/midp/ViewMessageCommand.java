package com.ralrevo.midp;

final class ViewMessageCommand implements MenuAction {
	private MessageListScreen owner;

	ViewMessageCommand(final MessageListScreen owner) {
		super();
		this.owner = owner;
	}

	public final String getLabel() {
		return "View";
	}

	/**
	 * Reuses one MessageScreen per list. With nothing selected it shows an alert instead of an
	 * empty screen.
	 */
	public final void run() {
		if (MessageListScreen.getMessageScreen(owner) == null) {
			MessageListScreen.setMessageScreen(owner, new MessageScreen(owner));
		}
		MessageListScreen.getMessageScreen(owner).message = (StoredMessage) owner.getSelectedItem();
		if (MessageListScreen.getMessageScreen(owner).message != null) {
			JnvMIDlet.getCanvas().showScreen(MessageListScreen.getMessageScreen(owner));
		} else {
			JnvMIDlet.getCanvas().showAlert("No messages available", null);
		}
	}
}
