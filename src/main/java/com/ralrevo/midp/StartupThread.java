package com.ralrevo.midp;

import javax.microedition.rms.RecordStoreException;

final class StartupThread extends Thread {

	private JnvMIDlet midlet;

	StartupThread(final JnvMIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * A settings load failure is ignored; onReady still runs, then the canvas repaints.
	 */
	public final void run() {
		try {
			JnvMIDlet.loadSettings(this.midlet);
		} catch (RecordStoreException e) {
		}
		this.midlet.onReady();
		JnvMIDlet.getCanvasOf(this.midlet).repaint();
	}
}
