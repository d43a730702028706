package com.ralrevo.midp;

import javax.microedition.lcdui.Graphics;

/**
 * Labels, paints and activates the items of a ListView.
 */
public interface ItemRenderer {
	/**
	 * The text shown for an item.
	 */
	public String getLabel(Object item);

	/**
	 * Whether this renderer paints its items itself with paint().
	 */
	public boolean hasCustomPaint();

	/**
	 * Performs the action of an item; true if the item was handled.
	 */
	public boolean activate(Object item);

	public void paint(Graphics g, Object item);
}
