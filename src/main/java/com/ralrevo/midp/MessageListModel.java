package com.ralrevo.midp;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Graphics;

/**
 * Item handler that labels messages by title and opens them; it also holds the push registration
 * helpers.
 */
public class MessageListModel implements ItemHandler {

	private MessageListScreen owner;

	MessageListModel(final MessageListScreen owner) {
		super();
		this.owner = owner;
	}

	public final boolean hasCustomPaint() {
		return false;
	}

	public final void paintItem(final Graphics g, final Object item) {
	}

	/**
	 * Always returns true and reuses the list's single MessageScreen.
	 */
	public final boolean activate(final Object item) {
		if (MessageListScreen.getMessageScreen(owner) == null) {
			MessageListScreen.setMessageScreen(owner, new MessageScreen(owner));
		}
		MessageListScreen.getMessageScreen(owner).message = (StoredMessage) item;
		JnvMIDlet.getCanvas().showScreen(MessageListScreen.getMessageScreen(owner));

		return true;
	}

	public final String describe(final Object item) {
		return ((StoredMessage) item).title;
	}

	/**
	 * Leaves owner null.
	 */
	public MessageListModel() {
		super();
	}

	/**
	 * listConnections(false) lists every connection registered for this suite, not only those with
	 * waiting input. Matching is by exact string.
	 */
	public static boolean isRegistered(final String connectionUrl) {
		String[] registeredConnections;
		registeredConnections = PushRegistry.listConnections(false);
		if (registeredConnections != null) {
			for (int i = 0; i < registeredConnections.length; i++) {
				if (registeredConnections[i].equals(connectionUrl)) {
					System.out.println("Already registered");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns at once if already registered; otherwise registration runs on a PushRegistrar
	 * thread.
	 */
	public static void registerPush(final String connectionUrl,
			final String midletName) {
		if (isRegistered(connectionUrl)) {
			return;
		}
		Thread pushRegistrar = new PushRegistrar(connectionUrl, midletName);
		pushRegistrar.start();
	}
}
