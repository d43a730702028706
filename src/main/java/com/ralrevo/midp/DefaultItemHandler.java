/*
 * Supplies fallback list-item behaviour: text is a MenuItem's label or the object's string form,
 * nothing is custom-painted, and activating an item runs it only when it is a Runnable.
 */
package com.ralrevo.midp;

import javax.microedition.lcdui.Graphics;

public final class DefaultItemHandler implements ItemHandler {
	public final String describe(final Object itemData) {
		// A null item is shown as an empty string instead of the text "null".
		if (itemData == null) {
			return "";
		} else if (itemData instanceof MenuItem) {
			return ((MenuItem) itemData).getLabel();
		} else {
			return String.valueOf(itemData);
		}
	}

	public final boolean hasCustomPaint() {
		return false;
	}

	public final void paintItem(final Graphics g, final Object o) {
	}

	public final boolean activate(final Object o) {
		// Non-Runnable items return false, reporting them as not handled.
		if (o instanceof Runnable) {
			((Runnable) o).run();
			return true;
		} else {
			return false;
		}
	}
}
