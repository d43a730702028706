/*
 * Start-up thread that loads stored settings, ignoring record-store failures, and then calls
 * onReady and repaints the canvas.
 */
package com.ralrevo.midp;

import javax.microedition.rms.RecordStoreException;

final class InitThread extends Thread {

	private JnvMIDlet midlet;

	InitThread(JnvMIDlet m) {
		super();
		midlet = m;
	}

	public void run() {
		try {
			JnvMIDlet.loadSettings(midlet);
		} catch (RecordStoreException e) {
		}

		midlet.onReady();
		JnvMIDlet.getCanvasOf(midlet).repaint();
	}

}
