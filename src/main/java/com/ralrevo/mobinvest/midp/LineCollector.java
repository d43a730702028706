package com.ralrevo.mobinvest.midp;

import java.util.Vector;

/**
 * Handler that collects all received lines into a vector.
 */
final class LineCollector implements MessageHandler {

	private final Vector lines;

	LineCollector(NewsStore newsStore, Vector lines) {
		this.lines = lines;
	}

	/**
	 * Lines are appended in arrival order to the caller's vector.
	 */
	public final void accept(String line) {
		lines.addElement(line);
	}
}
