package com.ralrevo.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class PagedList extends Screen {

	/**
	 * Defaults to 5 px until the first scrollable paint replaces it with the width of "a".
	 */
	private int scrollBarWidth = 5;
	private boolean widthMeasured = false;

	public int alignment = Graphics.LEFT;

	private int rowHeight;
	private Font font;
	private int selectedIndex;
	private int previousIndex;
	private int topIndex = 0;

	/**
	 * How many rows the list can display at once; -1 until computed on paint.
	 */
	private int visibleRows = -1;
	
	private boolean showCursor = true;

	private ItemHandler itemHandler;

	protected final int getScrollBarWidth() {
		return this.scrollBarWidth;
	}

	public final void setItemHandler(final ItemHandler itemHandler) {
		this.itemHandler = itemHandler;
	}

	/**
	 * Get the list's selected item index.
	 * 
	 * @return the selectedIndex, indicating the list's selected item.
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final Object getSelectedItem() {
		final Object[] items = this.getItems2();
		if (items == null || this.selectedIndex <= -1 || this.selectedIndex >= items.length) {
			return null;
		}
		return items[this.selectedIndex];
	}

	/**
	 * Sets which item from this list will be highlighted. No bounds checking is done on the
	 * 'selectedIndex'.
	 * 
	 * @param selectedIndex
	 *            the index to use as the new 'selectedIndex' value.
	 */
	public final void setSelectedIndex(final int selectedIndex) {
		this.previousIndex = this.selectedIndex;
		this.selectedIndex = selectedIndex;
		// Puts the selection three rows below the top when possible. Example: selecting 10 gives
		// topIndex 7, but selecting 2 gives topIndex 0.
		this.topIndex = selectedIndex - 3;

		if (this.topIndex < 0) {
			this.topIndex = 0;
		}
		
		// Runs after both previousIndex and selectedIndex are updated.
		onSelectionChanged();
	}

	/**
	 * Tests whether the selected item index is within the list.
	 * 
	 * @return true if the selected index refers to an item of the list; false otherwise.
	 */
	public final boolean hasSelectedItem() {
		final Object[] items = this.getItems2();
		if (items == null || this.selectedIndex <= -1 || this.selectedIndex >= items.length) {
			return false;
		}
		return true;
	}

	protected abstract Object[] getItems2();

	/**
	 * Returns the list title.
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the list title.
	 * 
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(final String title) {
		this.title = title;
	}

	private String title = "";

	/**
	 * Read at construction, so the canvas must exist before any list is created.
	 */
	private int scrollColor = JnvMIDlet.getCanvas().getAccentColor();
	protected int topMargin;
	protected int bottomMargin;
	protected long lastPaintTime;

	protected int getRowHeight() {
		return this.font.getHeight();
	}

	protected final void invalidateLayout() {
		this.visibleRows = -1;
	}

	protected final void pointerPressed(final int x, final int y) {
		// The position is taken relative to the list area. Points above the top margin are
		// ignored.
		final int ytouch = y - topMargin;

		if (ytouch < 0) {
			return;
		}

		// check for scroll bar region
		if (!isScrollable() || x <= this.width - this.scrollBarWidth - 1) {

			// compute which row the y-position is in
			final int row = ytouch / this.rowHeight;

			// now compute the index of the line pressed
			final int index = this.topIndex + row;
			if (index != this.selectedIndex) {
				// updates index to selected item index
				this.selectedIndex = index;
				onSelectionChanged();
			} else {
				final Object[] items = this.getItems2();
				if (items != null && this.selectedIndex < items.length) {
					this.itemHandler.activate(items[this.selectedIndex]);
				}
			}

		} else {
			final Object[] items = this.getItems2();
			if (items != null) {
				// jump proportionally to the touched position on the scroll bar
				this.selectedIndex = items.length * ytouch / (this.height - this.topMargin - this.bottomMargin);
				if (this.selectedIndex >= items.length) {
					this.selectedIndex = items.length - 1;
				}
				this.topIndex = this.selectedIndex;
			}
		}
	}

	protected void paint(final Graphics g) {
		try {
			final Font saved = g.getFont();
			if (g == null) {
				return;
			}

			lastPaintTime = System.currentTimeMillis();

			// All row offsets below are relative to this shift. The matching translate(0,
			// -topMargin) near the end restores it.
			g.translate(0, topMargin);

			// Layout is computed once and redone only after invalidateLayout. Example: height 160,
			// margins 20 and 20, rowHeight 12 gives 10 rows.
			if (this.visibleRows == -1) {
				this.font = Font.getFont(0, 0, Font.SIZE_SMALL);
				this.rowHeight = getRowHeight();
				if (this.itemHandler == null) {
					this.itemHandler = new DefaultItemHandler();
				}
				this.visibleRows = (this.height - topMargin - bottomMargin) / this.rowHeight;
			}

			int y = 0;
			g.setColor(0x000000);
			g.setFont(this.font);
			int viewportHeight = this.height - this.topMargin - this.bottomMargin;

			final Object[] items = this.getItems2();
			// Stops at the last item or when the next row would not fit completely.
			for (int i = this.topIndex; i < items.length && y + this.rowHeight <= viewportHeight; y += this.rowHeight, i++) {
				/*
				 * Only show the highlight on the selected item if the 'showCursor' attribute is set.
				 */
				if (showCursor) {
					// Keeps the selection inside the list if the items shrank since it was set.
					if (this.selectedIndex >= items.length) {
						this.selectedIndex = items.length - 1;
					}

					/*
					 * Highlight the selected item and erase the old selected item's highlight.
					 */
					if (i == this.selectedIndex) {
						g.setColor(0xbfbfbf);
						g.fillRect(0, y, this.width, this.rowHeight);
						g.setColor(0x000000);
					} else if (i == this.previousIndex) {
						g.setColor(0xffffff);
						g.fillRect(0, y, this.width, this.rowHeight);
						g.setColor(0x000000);
					}
				}

				// Item painters draw at y 0 relative to their row; the translate is undone after
				// each row.
				g.translate(0, y);

				if (this.itemHandler.hasCustomPaint()) {
					this.itemHandler.paintItem(g, items[i]);
				} else if (this.alignment == Graphics.RIGHT) {
					g.drawString(this.itemHandler.describe(items[i]), this.width - 10, 0, Graphics.TOP | Graphics.RIGHT);
				} else if (this.alignment == Graphics.LEFT) {
					g.drawString(this.itemHandler.describe(items[i]), 10, 0, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawString(this.itemHandler.describe(items[i]), this.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
				}

				g.translate(0, -y);
			}

			if (isScrollable()) {
				if (!widthMeasured) {
					measureScrollBarWidth(g);
				}
				// draw scroll bar
				g.setColor(0xffffff);
				g.fillRect(this.width - scrollBarWidth - 1, 0, scrollBarWidth + 1, viewportHeight);

				g.setColor(0xbfbfbf);
				g.fillRect(this.width - scrollBarWidth - 1, 0, scrollBarWidth, viewportHeight);

				// Thumb position and size are proportional. Example: topIndex 10, 10 rows, 40
				// items, viewport 120 gives position 30 and height 30. The minimum height is twice
				// the bar width.
				int scrollbarPos = this.topIndex * viewportHeight / items.length;
				int scrollHeight = this.visibleRows * viewportHeight / items.length;

				// give it a minimum size
				if (scrollHeight < scrollBarWidth << 1) {
					scrollHeight = scrollBarWidth << 1;
				}

				g.setColor(scrollColor);
				// cap it
				if (scrollbarPos > viewportHeight - scrollHeight) {
					scrollbarPos = viewportHeight - scrollHeight;
				}

				g.fillRect(this.width - scrollBarWidth - 1, scrollbarPos, scrollBarWidth, scrollHeight);
			}
			g.translate(0, -topMargin);

			g.setFont(saved);
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	protected final int measureScrollBarWidth(final Graphics g) {
		if (!widthMeasured) {
			final Font font = g.getFont();
			// Measured in the font current on g, which is the list font set above.
			this.scrollBarWidth = font.stringWidth("a");
			widthMeasured = true;
		}
		return this.scrollBarWidth;
	}

	protected void onSelectionChanged() {
	}

	private boolean isScrollable() {
		// Scrollable when rows are hidden above topIndex or below the last visible row.
		return this.topIndex > 0 || this.topIndex + this.visibleRows < getItems2().length;
	}

	protected boolean handleKey(final int keyCode) {
		// Digit keys are returned unhandled so they can reach text entry.
		if (Screen.digitValue(keyCode) != -1) {
			/*
			 * Ignore text input numerals.
			 */
			return false;
		}

		boolean handled = false;
		final Object[] items = this.getItems2();
		// Recorded before moving, so paint can erase the old highlight.
		this.previousIndex = this.selectedIndex;

		// DOWN wraps from the last item to the first and resets the view to the top.
		if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.DOWN) {
			// highlight next item, cycling through the bottom
			this.selectedIndex++;
			if (this.selectedIndex >= items.length) {
				this.selectedIndex = 0;
				this.topIndex = 0;
			}
			onSelectionChanged();
			handled = true;
		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.UP) {

			// highlight previous item
			this.selectedIndex--;

			// UP wraps to the last item and shows the last page. Example: 25 items and 10 rows
			// give topIndex 15.
			if (this.selectedIndex < 0) {
				this.selectedIndex = items.length - 1;
				this.topIndex = items.length - this.visibleRows;
				if (this.topIndex < 0) {
					this.topIndex = 0;
				}
			}

			onSelectionChanged();
			handled = true;
		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.FIRE) {
			// trigger selected item

			if (this.selectedIndex > -1 && this.selectedIndex < items.length) {
				handled = this.itemHandler.activate(items[this.selectedIndex]);
			}

		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.LEFT) {
			// move up a page
			this.selectedIndex = this.selectedIndex - this.visibleRows - 1;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			}
			onSelectionChanged();
			handled = true;
		} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.RIGHT) {
			// move down a page
			this.selectedIndex = this.selectedIndex + this.visibleRows - 1;
			if (this.selectedIndex >= items.length) {
				this.selectedIndex = items.length - 1;
			}
			onSelectionChanged();
			handled = true;
		}

		// The viewport moves only when there are more items than rows.
		boolean scrollable = getItems2().length > this.visibleRows;
		if (scrollable && showCursor) {
			if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.DOWN) {
				// move viewport along instead
				if (this.topIndex + this.visibleRows < items.length) {
					// Scrolls once the selection enters the last two rows. Example: 10 rows,
					// topIndex 0: selecting 8 moves topIndex to 1.
					if (this.selectedIndex - this.topIndex > this.visibleRows - 3) {
						this.topIndex++;
					}
				}
				handled = true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.UP) {
				// move viewport up instead
				if (this.topIndex > 0) {
					// Scrolls up once the selection enters the top two rows.
					if (this.selectedIndex - this.topIndex < 2) {
						this.topIndex--;
					}
				}
				handled = true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.LEFT) {
				// move up the number of rows visible on the form
				this.topIndex = this.topIndex - this.visibleRows - 1;
				if (this.topIndex < 0) {
					this.topIndex = 0;
				}
				handled = true;
			} else if (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.RIGHT) {
				// move down the number of rows visible on the form
				this.topIndex = this.topIndex + this.visibleRows - 1;
				// Example: 40 items and 10 rows: any topIndex above 30 becomes 30.
				if (this.topIndex > items.length - this.visibleRows) {
					// clamp the viewport near the end of the list
					this.topIndex = items.length - this.visibleRows;
				}
				handled = true;
			}
		}

		return handled;
	}
}
