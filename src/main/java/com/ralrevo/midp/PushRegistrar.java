package com.ralrevo.midp;

import java.io.IOException;

import javax.microedition.io.PushRegistry;

/**
 * Registers a push connection on its own thread, since registration may prompt the user. The "*"
 * filter accepts any sender.
 */
final class PushRegistrar extends Thread {
	private final String connectionUrl;
	private final String midletName;

	PushRegistrar(final String connectionUrl, final String midletName) {
		this.connectionUrl = connectionUrl;
		this.midletName = midletName;
	}

	public final void run() {
		try {
			PushRegistry.registerConnection(this.connectionUrl,
					this.midletName, "*");
		} catch (ClassNotFoundException e) {
			JnvMIDlet.getCanvas().showAlert(
					"Alert failed: ClassNotFoundException", null);
		} catch (IOException e) {
			JnvMIDlet.getCanvas().showAlert("Alert failed: IOException", null);
		} catch (SecurityException e) {
			JnvMIDlet.getCanvas().showAlert(
					"Ban da khong cho phep ung dung nhan SMS. "
							+ "Chuc nang canh bao khong hoat dong duoc.", null);
		}
	}
}
