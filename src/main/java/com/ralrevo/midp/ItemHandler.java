package com.ralrevo.midp;

import javax.microedition.lcdui.Graphics;

/**
 * Handles the user-interaction behaviour for a list or choice item.
 */
public interface ItemHandler {
	/**
	 * Whether this item handler paints its items itself. If true, paintItem() should be implemented.
	 */
	public boolean hasCustomPaint();

	/**
	 * Paints an item. Must be implemented if hasCustomPaint() returns true.
	 * 
	 * @param g
	 *            the graphics object to paint against.
	 * @param o
	 *            the current item.
	 */
	public void paintItem(Graphics g, Object o);

	/**
	 * Provides a textual description of the current item.
	 * 
	 * @param o
	 *            the current item.
	 * @return a description of the item that will appear on the canvas.
	 */
	public String describe(Object o);

	/**
	 * Performs the action associated with an item.
	 * 
	 * @param o
	 *            the current user-selected item.
	 * @return true if the item was handled.
	 */
	public boolean activate(Object o);
}
