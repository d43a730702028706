/*
 * Fallback renderer: a MenuItem shows its own label, other items show String.valueOf, null shows
 * an empty label, nothing is custom-painted, and only Runnable items respond to activation.
 */
package com.ralrevo.midp;

import javax.microedition.lcdui.Graphics;

public final class DefaultRenderer implements ItemRenderer {

	public String getLabel(Object item) {
		return item == null ? "" : (item instanceof MenuItem ? ((MenuItem) item)
				.getLabel()
				: String.valueOf(item));
	}

	public boolean hasCustomPaint() {
		return false;
	}

	public boolean activate(Object item) {
		if (item instanceof Runnable) {
			((Runnable) item).run();
			return true;
		}
		return false;
	}

	public void paint(Graphics g, Object item) {
	}

}
